package androidx.lifecycle.viewmodelstoreowner;

/**
 * View tag id under which a view's view model store owner is stored.
 */
public final class ViewTreeViewModelStoreOwnerId {
    /**
     * Kept distinct from the lifecycle owner key so both tags can sit on one view.
     */
    public static final int view_tree_view_model_store_owner = 2131231200;
}
