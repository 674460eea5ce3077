package androidx.lifecycle.lifecycleowner;

/**
 * View tag id under which a view's lifecycle owner is stored.
 */
public final class ViewTreeLifecycleOwnerId {
    /**
     * Must stay distinct from the view model store owner key, or the two tags overwrite each
     * other.
     */
    public static final int view_tree_lifecycle_owner = 2131231198;
}
