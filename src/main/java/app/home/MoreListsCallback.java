/*
 * Appends a further page of homepage collections to the view model's list and rebuilds sections;
 * page is never advanced here. onSuccess ends pagination through lastPageLoaded, and onError steps
 * page back by one and logs the error.
 */
package app.home;

import android.util.Log;

import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.model.Collection;
import com.alsavel.androidtv.model.HomepageListsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback for HomepageListsResponse when loading more collections via
 * pagination.
 */
public final class MoreListsCallback implements ResultCallback {

    public final HomeViewModel viewModel;

    public MoreListsCallback(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(Object result) {
        HomepageListsResponse response = (HomepageListsResponse) result;
        HomeViewModel vm = viewModel;
        vm.loadingCollections = false;

        // A failed or null response leaves page, collections and lastPageLoaded unchanged.
        if (response != null && response.isSuccess() && response.resolveResult() != null) {
            List<Collection> moreCollections = response.resolveResult().getCollections();
            Integer total = response.resolveResult().getTotalPages();

            // An empty or null page is taken as the end of the data and sets lastPageLoaded,
            // whatever total the response reports.
            if (moreCollections != null && !moreCollections.isEmpty()) {
                if (vm.collections == null) {
                    vm.collections = new ArrayList<Collection>();
                }
                // New collections are appended to the existing list in place, so the value posted
                // next is the same list object, now longer.
                vm.collections.addAll(moreCollections);
                vm.collectionsLiveData.setValue(vm.collections);
                // buildSections is called directly here rather than through maybeBuildSections.
                vm.buildSections();

                // The last page is reached when page is at or above the total, for example page 4
                // of 4; a null total never ends pagination on this path.
                if (total != null && vm.page >= total) {
                    vm.lastPageLoaded = true;
                }
            } else {
                vm.lastPageLoaded = true;
            }
        }
    }

    @Override
    public void onError(String error) {
        HomeViewModel vm = viewModel;
        vm.loadingCollections = false;
        // page drops by one, for example from 3 to 2, while lastPageLoaded is left untouched, so a
        // failed load does not end pagination.
        vm.page--;
        Log.e("HomeViewModel", "Failed to load more collections: " + error);
    }
}
