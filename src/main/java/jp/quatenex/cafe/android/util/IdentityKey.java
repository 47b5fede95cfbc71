/*
 * Wraps an object so that sets compare it by reference and by System.identityHashCode, never
 * calling its own equals or hashCode. ReflectiveHasher's recursion registry relies on this.
 */
package jp.quatenex.cafe.android.util;

final class IdentityKey {
    private final int identityHash;
    private final Object target;

    public IdentityKey(Object target) {
        identityHash = System.identityHashCode(target);
        this.target = target;
    }

    @Override
    public final int hashCode() {
        return identityHash;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof IdentityKey)) {
            return false;
        }
        IdentityKey other = (IdentityKey) o;

        return identityHash == other.identityHash && target == other.target;
    }
}
