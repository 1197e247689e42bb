// Stand-in for the IMA ads loader's configuration (ImaUtil.Configuration); the ads stand-in
// (MediaSessionHelper) loads no ad, so it holds nothing.
package clock;

public final class ClockConfig {
    public ClockConfig(int kind) {
    }
}
