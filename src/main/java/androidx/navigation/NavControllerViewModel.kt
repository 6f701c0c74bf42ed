package androidx.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import java.util.HashMap
import java.util.UUID

/**
 * Keeps one ViewModelStore per UUID. The stores last as long as this view model, which lasts as
 * long as the store passed to getInstance.
 */
internal class NavControllerViewModel : ViewModel() {
    private val viewModelStores = HashMap<UUID, ViewModelStore>()

    /** Clears and drops the store of this back stack entry. */
    fun clear(backStackEntryUUID: UUID) {
        viewModelStores.remove(backStackEntryUUID)?.clear()
    }

    /** The store of this back stack entry, made on first use. */
    fun getViewModelStore(backStackEntryUUID: UUID): ViewModelStore {
        return viewModelStores.getOrPut(backStackEntryUUID) { ViewModelStore() }
    }

    override
    fun onCleared() {
        // Each store is cleared before the map is emptied, so the view models inside get onCleared
        // instead of just being dropped.
        for (viewModelStore in viewModelStores.values) {
            viewModelStore.clear()
        }
        viewModelStores.clear()
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("NavControllerViewModel{")
        sb.append(Integer.toHexString(System.identityHashCode(this)))
        sb.append("} ViewModelStores (")
        // Prints the keys separated by commas, e.g. "NavControllerViewModel{1a2b3c}
        // ViewModelStores (uuidA, uuidB)". An empty map prints "()".
        val viewModelStoreUuids: Iterator<UUID> = viewModelStores.keys.iterator()
        while (viewModelStoreUuids.hasNext()) {
            sb.append(viewModelStoreUuids.next())
            if (viewModelStoreUuids.hasNext()) {
                sb.append(", ")
            }
        }
        sb.append(')')
        return sb.toString()
    }

    companion object {
        /**
         * Ignores modelClass and always builds a NavControllerViewModel. The unchecked cast only
         * holds because getInstance asks for that class.
         */
        private val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return NavControllerViewModel() as T
            }
        }

        /**
         * Get the [NavControllerViewModel] scoped to the given [viewModelStore].
         *
         * @param viewModelStore The ViewModelStore that the NavControllerViewModel should be
         * scoped to
         * @return A NavControllerViewModel that is valid for the lifetime of the ViewModelStore.
         */
        @JvmStatic
        fun getInstance(viewModelStore: ViewModelStore): NavControllerViewModel {
            // ViewModelProvider returns the instance already held by this store if there is one,
            // so repeated calls with the same store share one object.
            val viewModelProvider = ViewModelProvider(viewModelStore, factory)
            return viewModelProvider[NavControllerViewModel::class.java]
        }
    }
}
