// Stand-in for the IMA SDK factory the ads loader is built with (ImaAdsLoader's default IMA
// factory); the ads stand-in (MediaSessionHelper) loads no ad, so it holds nothing.
package ads;

public final class PlayerFactory {
}
