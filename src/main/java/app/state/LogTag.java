package app.state;

public final class LogTag {
    public final String tag;
    public final String message;

    /**
     * tag passes through Intrinsics.checkNotNullParameter; message is stored as given and may be null.
     */
    public LogTag(String tag, String message) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
        this.tag = tag;
        this.message = message;
    }
}
