/*
 * Pairs a work id with an integer state code as a value type whose equality, hash and string form
 * all derive from both fields.
 */
package app.state;

public final class IdAndState {
    public String id;
    public int state;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdAndState)) {
            return false;
        }
        IdAndState idAndState = (IdAndState) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.id, idAndState.id) && this.state == idAndState.state;
    }

    @Override
    public final int hashCode() {
        // Computes 31 times the id hash plus the state hash, so id must be non-null here even
        // though equals accepts null ids.
        return Integer.hashCode(this.state) + (this.id.hashCode() * 31);
    }

    @Override
    public final String toString() {
        int value = this.state;
        StringBuilder sb = new StringBuilder("IdAndState(id=");
        sb.append(this.id);
        sb.append(", state=");
        // Codes 1 to 6 print as ENQUEUED through CANCELLED; any other code, such as 0, prints
        // "null".
        sb.append(value != 1 ? value != 2 ? value != 3 ? value != 4 ? value != 5 ? value != 6 ? "null" : "CANCELLED" : "BLOCKED" : "FAILED" : "SUCCEEDED" : "RUNNING" : "ENQUEUED");
        sb.append(')');
        return sb.toString();
    }
}
