/*
 * Keeps two lists for a ListView adapter: baseItems holds the items the caller gave, and showItems
 * holds what getCount, getItem and getView expose. Each mutator changes baseItems, then either
 * copies it whole into showItems when no constraint is set, or reruns the Filter with the last
 * constraint, whose publishResults refills showItems and notifies the view. getView reuses a
 * convertView whose tag is a Renderer of the matching type, and otherwise inflates the subclass's
 * layout and asks the subclass for a new Renderer. Subclasses supply only the layout id and the
 * Renderer.
 */
package com.ralvivia.www.ui.adapter.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingBaseAdapter<T> extends BaseAdapter implements Filterable {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The visible contents, rebuilt from baseItems after each change and not handed out by any
     * method here.
     */
    private final List<T> showItems = new ArrayList<>();
    /**
     * The full data set; setItems replaces it with the caller's own list.
     */
    private List<T> baseItems = new ArrayList<>();
    /**
     * The last constraint given to the filter; while it is empty, mutators copy baseItems straight
     * into showItems instead of filtering.
     */
    private CharSequence mCurrentConstraint = "";

    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Stored first so later mutators rerun the same filter; a null constraint is stored
            // too, and TextUtils.isEmpty treats null as empty.
            mCurrentConstraint = constraint;

            final FilterResults oResults = new FilterResults();
            final ArrayList<T> tempList = new ArrayList<>();

            //constraint is the result from text you want to filter against.
            //baseItems is the data set you will filter from
            if (constraint != null) {
                if (baseItems != null) {
                    //iterate the data and check if it is filtered
                    for (T data : baseItems) {
                        // checkFiltering returns true for every item, so any non-null constraint
                        // keeps all of baseItems; three items filtered with "ab" give a three-item
                        // result.
                        if (checkFiltering(data, constraint)) {
                            //add data to filtered array if matched
                            tempList.add(data);
                        }
                    }
                }
                //set the Filtered result to return
                oResults.values = tempList;
            }
            // For a null constraint values stays null, so publishResults ends with an empty
            // showItems.
            return oResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Cleared before the copy so the result replaces the visible list rather than
            // extending it.
            showItems.clear();

            if (results.values != null) {
                //check match data to add into
                showItems.addAll((ArrayList<T>) results.values);
            }

            notifyDataSetChanged();
        }
    };

    private boolean checkFiltering(T data, CharSequence constraint) {
        //Filter data by what is return in this function
        return true;
    }

    public PagingBaseAdapter(Context context) {
        this.context = context;
        // Fetched once here and reused by getView for each new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return showItems == null ? 0 : showItems.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null, which getView treats as nothing to render.
        return showItems == null || position < 0 || position >= showItems.size() ? null : showItems.get(position);
    }

    public void addMoreItem(T item, boolean isBottom) {
        if (isBottom) {
            baseItems.add(item);
        } else {
            baseItems.add(0, item);
        }
        // A nonempty constraint such as "a" triggers a refilter; Filter.filter runs
        // performFiltering on a worker thread and publishResults later on the UI thread, so
        // showItems changes asynchronously on this path.
        if (!TextUtils.isEmpty(mCurrentConstraint)) {
            getFilter().filter(mCurrentConstraint);
        } else {
            showItems.clear();
            showItems.addAll(baseItems);
        }
    }

    public void addMoreItems(List<T> items, boolean isBottom) {
        if (isBottom) {
            baseItems.addAll(items);
        } else {
            baseItems.addAll(0, items);
        }
        if (!TextUtils.isEmpty(mCurrentConstraint)) {
            getFilter().filter(mCurrentConstraint);
        } else {
            showItems.clear();
            showItems.addAll(baseItems);
        }
    }

    public void removeAllItems() {
        baseItems.clear();
        if (!TextUtils.isEmpty(mCurrentConstraint)) {
            getFilter().filter(mCurrentConstraint);
        } else {
            showItems.clear();
            showItems.addAll(baseItems);
        }
    }

    public void remove(T item) {
        baseItems.remove(item);
        if (!TextUtils.isEmpty(mCurrentConstraint)) {
            getFilter().filter(mCurrentConstraint);
        } else {
            showItems.clear();
            showItems.addAll(baseItems);
        }
    }

    public void update(T item) {
        // Relies on equals: the element found equal is swapped for the given instance at the same
        // index, so an item at index 2 stays at index 2 holding the new object; an item not found
        // changes nothing.
        int index = baseItems.indexOf(item);
        if (index >= 0) {
            baseItems.remove(item);
            baseItems.add(index, item);
            if (!TextUtils.isEmpty(mCurrentConstraint)) {
                getFilter().filter(mCurrentConstraint);
            } else {
                showItems.clear();
                showItems.addAll(baseItems);
            }
        }
    }

    public int indexOf(T item) {
        // Searches showItems, so the index matches a getView position rather than a place in
        // baseItems, and is -1 for an item not shown.
        return showItems.indexOf(item);
    }

    public void add(T item) {
        baseItems.add(item);
        if (!TextUtils.isEmpty(mCurrentConstraint)) {
            getFilter().filter(mCurrentConstraint);
        } else {
            showItems.clear();
            showItems.addAll(baseItems);
        }
    }

    public void add(int index, T item) {
        baseItems.add(index, item);
        if (!TextUtils.isEmpty(mCurrentConstraint)) {
            getFilter().filter(mCurrentConstraint);
        } else {
            showItems.clear();
            showItems.addAll(baseItems);
        }
    }

    public void setItems(List<T> items) {
        // The list is kept, not copied, so later add and remove calls change the caller's list as
        // well.
        baseItems = items;
        if (!TextUtils.isEmpty(mCurrentConstraint)) {
            getFilter().filter(mCurrentConstraint);
        } else {
            showItems.clear();
            showItems.addAll(baseItems);
        }
    }

    public List<T> getAllItems() {
        return baseItems;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isNewCreate = false;
        Renderer<T> renderer = null;
        // A recycled view is reused only if its tag is a Renderer; any other tag, or none, leads
        // to a fresh inflate.
        if (convertView != null && convertView.getTag() instanceof Renderer) {
            //noinspection unchecked
            renderer = (Renderer<T>) convertView.getTag();
        }
        // A renderer of another view type, as given by getItemViewType, is dropped so the row gets
        // the layout that fits its position.
        if (renderer == null || renderer.getType() != getItemViewType(position)) {
            isNewCreate = true;
            convertView = inflater.inflate(getViewResourceId(position), parent, false);
            renderer = getRenderer(position, convertView);
            // Stored as the tag so the next reuse of this view finds the renderer.
            convertView.setTag(renderer);
        }

        final T item = getItem(position);
        if (item != null) {
            renderer.render(item, position);
        }

        onGetViewSuccess(isNewCreate, position, convertView, parent);
        return convertView;
    }

    private void onGetViewSuccess(boolean isNewCreate, int position, View convertView, ViewGroup parent) {
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    protected abstract int getViewResourceId(int position);

    protected abstract Renderer<T> getRenderer(int position, View rootView);

    /**
     * Holds one row's views for a single view type; the type is fixed at creation and compared in
     * getView to decide reuse.
     */
    public static abstract class Renderer<T1> {
        private final int type;

        protected Renderer(int type) {
            this.type = type;
        }

        int getType() {
            return type;
        }

        public abstract void render(T1 item, int position);
    }
}
