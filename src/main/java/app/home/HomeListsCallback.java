/*
 * Handles the result of a homepage lists request by replacing the view model's collections,
 * posting them to collectionsLiveData and then calling the section-building methods. The success,
 * failure and error paths all clear loadingCollections and set collectionsLoaded first, so the
 * request counts as finished whatever its outcome.
 */
package app.home;

import com.alsavel.androidtv.api.ResultCallback;
import com.alsavel.androidtv.model.Collection;
import com.alsavel.androidtv.model.HomepageListsResponse;

import java.util.ArrayList;

/**
 * Callback for HomepageListsResponse.
 * Populates collections only.
 */
public final class HomeListsCallback implements ResultCallback {

    public final HomeViewModel viewModel;

    public HomeListsCallback(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess(Object result) {
        HomepageListsResponse response = (HomepageListsResponse) result;
        HomeViewModel vm = viewModel;
        vm.loadingCollections = false;
        vm.collectionsLoaded = true;

        if (response != null && response.isSuccess() && response.resolveResult() != null) {
            vm.collections = response.resolveResult().getCollections();
            if (vm.collections == null) {
                vm.collections = new ArrayList<Collection>();
            }
            Integer total = response.resolveResult().getTotalPages();
            // The last page is reached when page is at or above the total. For example, page 3
            // with 3 total pages sets lastPageLoaded, while a null total leaves it unchanged.
            if (total != null && vm.page >= total) {
                vm.lastPageLoaded = true;
            }
            vm.collectionsLiveData.setValue(vm.collections);
            // sectionsBuilt is read before maybeBuildSections runs, so buildSections is called
            // again only when sections already existed before this response arrived.
            boolean wasRebuilt = vm.sectionsBuilt;
            vm.maybeBuildSections();
            if (wasRebuilt) {
                vm.buildSections();
            }
        } else {
            // A failed or null response keeps the existing collections but still calls
            // maybeBuildSections, as onError does.
            vm.maybeBuildSections();
        }
    }

    @Override
    public void onError(String error) {
        HomeViewModel vm = viewModel;
        vm.loadingCollections = false;
        vm.collectionsLoaded = true;
        vm.maybeBuildSections();
    }
}
