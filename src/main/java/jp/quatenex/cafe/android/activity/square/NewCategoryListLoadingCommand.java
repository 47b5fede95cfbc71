/*
 * Fetches the category list in the background. On completion it rebuilds the activity's category
 * model as one recommend entry, then the fetched categories, then one new entry. categoriesLoaded
 * is set only in onSucceeded and decides whether the model is rebuilt. When it is not rebuilt, the
 * old model stays, and its emptiness decides between the category view and the server error.
 */
package jp.quatenex.cafe.android.activity.square;

import jp.quatenex.cafe.android.api.model.cafe.CategoryItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CategoryListModel;
import jp.quatenex.cafe.android.api.service.cafe.CafeApiImpl;
import jp.quatenex.cafe.android.enums.CafeCategory;
import jp.quatenex.cafe.android.helper.AbstractTask;

final class NewCategoryListLoadingCommand extends AbstractTask {
    CategoryListModel categoryList;
    boolean categoriesLoaded = false;
    final NewCategoryListActivity activity;

    NewCategoryListLoadingCommand(NewCategoryListActivity activity) {
        this.activity = activity;
    }

    NewCategoryListLoadingCommand(NewCategoryListActivity activity, byte accessTag) {
        this(activity);
    }
    
    @Override
    public boolean executeExceptionSafely() {
        categoryList = new CafeApiImpl().getCategoryList();
        // Always true here, so a list that comes back empty still counts as loaded.
        return true;
    }
    
    @Override
    public void onSucceeded() {
        categoriesLoaded = true;
        
        super.onSucceeded();
    }
    
    @Override
    public void onComplete() {
        // Skipped after a failure, leaving the previous model untouched.
        if (categoriesLoaded) {
            // 추천카테고리
            CategoryItemModel item = new CategoryItemModel();
            item.setId(CafeCategory.CATEGORY_RECOMMEND.getId());
            item.setName(activity.getString(CafeCategory.CATEGORY_RECOMMEND.getTitleRes()));
            // Cleared before adding, so each successful load replaces the list. Example: 5 fetched
            // categories give 7 items, with recommend at index 0 and new at index 6.
            activity.categoryListModel.getItems().clear();
            activity.categoryListModel.getItems().add(0, item);
            
            // 전체 카테고리
            activity.categoryListModel.getItems().addAll(categoryList.getItems());
            
            // 뉴
            CategoryItemModel newItem = new CategoryItemModel();
            newItem.setId(CafeCategory.CATEGORY_NEW.getId());
            newItem.setName(activity.getString(CafeCategory.CATEGORY_NEW.getTitleRes()));
            activity.categoryListModel.getItems().add(newItem);
        }
        
        // Runs in both outcomes, so the adapter and the refresh state settle even after a failure.
        activity.categoryAdapter.notifyDataSetChanged();
        activity.refreshableListView.onRefreshCompleteEnd();
        
        // After a failure an earlier list still shows; only a failed load with an empty model
        // shows the server error.
        if (categoriesLoaded || !activity.categoryListModel.isEmpty()) {
            activity.showCategoryView();
        } else {
            activity.showServerError();
        }
    }
    
}
