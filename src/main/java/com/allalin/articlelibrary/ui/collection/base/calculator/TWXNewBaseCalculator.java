package com.allalin.articlelibrary.ui.collection.base.calculator;

import android.content.Context;

import com.allalin.articlelibrary.data.room.interfaces.TWXIStyle;
import com.allalin.articlelibrary.kits.TWXPixelKit;
import com.allalin.pageslibrary.layoutManager.TWXFreeFlowLayoutManager;
import com.allalin.pageslibrary.layoutManager.TWXLayoutData;

import java.util.ArrayList;

import needle.Needle;

/**
 * Calculates the position of every item for a TWXFreeFlowLayoutManager. Subclasses supply each
 * position's style and its keep-on-screen flag. The work runs on a background thread and the
 * result is handed to the manager on the main thread.
 */
public abstract class TWXNewBaseCalculator {

    //the number or columns
    private int numberOfColumns;
    //flag is we are recalculating
    private boolean isRenewDataHappening;
    //the recycler manager
    private TWXFreeFlowLayoutManager manager;
    //spacing in pixels added to the item rows
    private int spacing;
    //Context
    protected final Context context;

    public TWXNewBaseCalculator(Context context) {
        this.context = context;
    }

    /**
     * Sets the number of columns for this layout.
     */
    public void setNumberOfColumns(int numberOfColumns) {
        this.numberOfColumns = numberOfColumns;
    }

    /**
     * set the layout manager to work with
     * @param manager - the layout manager
     */
    public void setManager(TWXFreeFlowLayoutManager manager) {
        this.manager = manager;
    }

    /**
     * sets the spacing in pixels added to the item rows
     * @param spacing the spacing in pixels
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * gets this calculators context
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /***
     * This is what starts the calculations for the positioning of each item in the layout manager.
     * This is done in the background and when complete we set the newly calculated data to the layout manager to visual representation.
     * @param itemsCount the amount of items to position
     */
    public void start(int itemsCount) {
        // An empty or negative item count, or no manager, leaves the current layout data
        // unchanged.
        if(itemsCount <= 0) return;
        if(manager == null) return;

        // A manager that has not been measured yet (size 0) is skipped. While a run is in
        // progress, further calls are dropped, not queued.
        if(manager.getHeight() != 0 && manager.getWidth() != 0 && !isRenewDataHappening) {
            isRenewDataHappening = true;
            // The manager's height and width are read when the background task runs, not at the
            // time of this call.
            Needle.onBackgroundThread().execute(() -> layout(manager.getHeight(), manager.getWidth(), itemsCount));
        }
    }

    /**
     * Determines the width for the column
     * @param values the possible sizes, the last one being the maximum size
     * @return the first size that is positive and below the maximum, otherwise the maximum
     */
    public double getColumnValue(double... values) {
        // values must not be empty, and the last value is the cap and is never returned from the
        // loop. For example, (520, 1040) gives 520, (1300, 1040) gives 1040 and (0, 1040) gives
        // 1040.
        for(int i=0;i<values.length;i++) {
            if(values[i] > 0 && values[i] < values[values.length - 1]) {
                return values[i];
            }
        }

        return values[values.length - 1];
    }

    /**
     * Determines the height for the row
     * @param isFirstRow we are checing if we are at first row, this is to check if we run this on the first row for half spacing
     * @param values the possible heights
     * @return the height, or 0 if none is larger than the spacing
     */
    public double getRowValue(boolean isFirstRow, double... values) {
        // spacing / 2 is integer division. With spacing 10 the first row needs a value above 5 and
        // later rows need a value above 10. A result of 0 makes layout skip the item.
        for(int i=0;i<values.length;i++) {

            if(isFirstRow) {
                if(values[i] > spacing / 2) {
                    return values[i];
                }
            }
            else {
                if(values[i] > spacing) {
                    return values[i];
                }
            }
        }
        return 0;
    }

    /**
     * if this value returns true then the element at the provided position is kept on the edge of screen while scrolling the layout manager
     * @param position the position of the element to be checked
     * @return true or false
     */
    protected abstract boolean keepOnScreen(int position);

    /**
     * gets the style for the provided position or null if non existing
     * @param position the position to get the style from
     * @return the style or null if not found
     */
    protected abstract TWXIStyle getItemStyle(int position);

    /**
     * The main juice of the calculator, this is where items are located and positioned
     * @param height the height of the manager
     * @param width the width of the manager
     * @param itemsCount the amount of items to position
     */
    private void layout(int height, int width, int itemsCount) {
        // Rows run along the main (scrolling) axis and items fill the secondary axis. Coordinates
        // are built as if scrolling were vertical, so main means top/bottom, and they are turned
        // around at the end for horizontal scrolling.
        ArrayList<TWXLayoutData> dataItems = new ArrayList<>(); //layout data for items
        ArrayList<TWXLayoutData> sortedItems = new ArrayList<>(); //is temporary list of layout data sorted from left to right relative to the width

        boolean horz = manager.canScrollHorizontally(); //if we are horizontal

        double layoutMainOriginal = horz ? manager.getSpacingLeft() : manager.getSpacingTop(); //original main pixel location of the layout
        double layoutSecondaryOriginal = horz ? manager.getSpacingTop() : manager.getSpacingLeft(); //original secondary pixel location of the layout
        // For example, a width of 1080 with 20 px left and right spacing gives 1040.
        double layoutSecondarySize = (horz ? height : width) - layoutSecondaryOriginal - (horz ? manager.getSpacingBottom() : manager.getSpacingRight()); //the height or width of the layout depending on the direction

        double layoutMain = layoutMainOriginal; //the main pixel location of the layout
        double layoutSecondary = layoutSecondaryOriginal; //the secondary pixel location of the layout

        // For example, 1040 / 4 columns gives 260 per column. numberOfColumns must be set before
        // start.
        double horizontalStep = layoutSecondarySize / numberOfColumns; //one column size in horizontal

        double maxSecondaryPosition = layoutSecondarySize + layoutSecondaryOriginal; //maximum secondary location
        // -1 means that no boundary is set yet.
        double nextRowBoundary = -1; //boundary for the next row

        int itemPosition = 0;
        int rowIndex = 0; //row being calculated

        //for each row
        while (itemPosition < itemsCount) {

            // A row closes at the smallest bottom among its items, starting from the bottom left
            // over from the previous row.
            double maxBoundaryForCurrentItem = nextRowBoundary; //boundary for current row
            double secondarySize;
            boolean layoutFound;

            //for each item of the row
            do {

                //we initialize the sizes for this item
                double mainSize = 0;
                secondarySize = 0;

                if (getItemStyle(itemPosition) != null) { //if style is not null
                    TWXIStyle style = getItemStyle(itemPosition); //get the style of the item

                    // The first row gets half spacing and later rows get full spacing. With a
                    // scaled row height of 200 and spacing 10, this is 205 on the first row and
                    // 210 afterwards. If that is not above the threshold, rowSpan * step is used
                    // instead.
                    mainSize = rowIndex == 0 ? TWXPixelKit.scaledPixel((float)style.getRowHeight(), context) + spacing / 2 : TWXPixelKit.scaledPixel((float)style.getRowHeight(), context) + spacing;
                    // For example, colSpan 2 * 260 = 520. colSpan 5 gives 1300, which is capped to
                    // 1040, and colSpan 0 also gives the full 1040.
                    secondarySize = style.getColSpan() * horizontalStep;
                    double spanRow = style.getRowSpan() * horizontalStep;
                    secondarySize = getColumnValue(secondarySize, layoutSecondarySize);
                    mainSize = getRowValue(rowIndex == 0, mainSize, spanRow);
                }

                //if the style is null we ignore this one
                if (secondarySize == 0 || mainSize == 0) {
                    // The skipped position is consumed. layoutFound stays true, so the do-while
                    // goes on with the next item in the same row.
                    itemPosition++;
                    layoutSecondary = layoutSecondaryOriginal;
                    layoutFound = true;
                    continue;
                }

                //first item and the data is not null then we have a previous position and sizes
                if (itemPosition == 0 && manager.getLayoutData() != null && manager.getLayoutData().size() > 0) {
                    double previousWidth = manager.getLayoutData().get(0).getWidth();
                    double previousHeight = manager.getLayoutData().get(0).getHeight();

                    //if the sizes are the same then we keep the position of the item
                    if (Math.floor(mainSize) == Math.floor(previousHeight) && Math.floor(secondarySize) == Math.floor(previousWidth)) {
                        layoutMain = manager.getFirstHeightItemTop();
                        layoutSecondary = manager.getFirstWidthItemLeft();
                    }
                }

                //setting secondary to layout
                layoutFound = false;
                int sortedIndex = 0;

                //at this point we have more that 1 item, bt we are still looping for the same row contained items
                if (sortedItems.size() > 0) {
                    //looping for the same row items
                    for (int i = 0; i < sortedItems.size(); i++) {

                        //we get the sorted item
                        TWXLayoutData neighborItemData = sortedItems.get(i);
                        double leftPosition;

                        if (i > 0) {
                            //we are not the fist one checking for position against prev item. we use the nearest to current item
                            leftPosition = sortedItems.get(i - 1).getRight();
                        } else {
                            //we are the first item on each row
                            leftPosition = layoutSecondaryOriginal;
                        }

                        //if we can fit it in the position
                        if (Math.floor(leftPosition + secondarySize) <= Math.floor(neighborItemData.getLeft())) {
                            layoutFound = true;
                            sortedIndex = i;
                            layoutSecondary = leftPosition;
                            break;
                        }
                    }

                    //if we can fit it after all items of the same row aka next to the last item
                    TWXLayoutData lastElementData = sortedItems.get(sortedItems.size() - 1);
                    // If no gap fits, the item is placed after the last open item when it still
                    // ends before maxSecondaryPosition.
                    if(!layoutFound && Math.floor(lastElementData.getRight() + secondarySize) <= Math.floor(maxSecondaryPosition)) {
                        layoutFound = true;
                        sortedIndex = sortedItems.size();
                        layoutSecondary = lastElementData.getRight();
                    }


                } else {
                    //the first item of the row goes to the start
                    layoutFound = true;
                    sortedIndex = 0;
                    layoutSecondary = layoutSecondaryOriginal;
                }

                //if we are in the same row
                if (layoutFound) {

                    double secondarySizeWithPosition = layoutSecondary + secondarySize;

                    TWXLayoutData item;

                    //item does not fit at the found position, so it is placed at the start of the row
                    if (Math.floor(secondarySizeWithPosition) > Math.floor(maxSecondaryPosition)) {
                        item = new TWXLayoutData(Integer.toString(itemPosition),
                                layoutMain,
                                layoutMain + mainSize,
                                layoutSecondaryOriginal,
                                layoutSecondaryOriginal + secondarySize,
                                keepOnScreen(itemPosition));

                    } else {

                        //place the item at the found position
                        item = new TWXLayoutData(Integer.toString(itemPosition),
                                layoutMain,
                                layoutMain + mainSize,
                                layoutSecondary,
                                secondarySizeWithPosition,
                                keepOnScreen(itemPosition));
                    }

                    //setup the max boundary for current item if it's not set or lower
                    if (Math.floor(maxBoundaryForCurrentItem) == -1 || Math.floor(maxBoundaryForCurrentItem) > Math.floor(item.getBottom())) {
                        maxBoundaryForCurrentItem = item.getBottom();
                    }

                    //adding items to the list of all list
                    dataItems.add(item);
                    //adding it to the row list
                    sortedItems.add(sortedIndex, item);
                    itemPosition++;

                }
            } while (Math.floor(layoutSecondary + secondarySize) <= Math.floor(maxSecondaryPosition) && itemPosition < itemsCount && layoutFound);

            //the row is done, so we go to next one
            rowIndex++;
            nextRowBoundary = -1;

            //clean end row items
            for (int k = sortedItems.size() - 1; k >= 0; k--) {
                TWXLayoutData item = sortedItems.get(k);

                if (Math.floor(item.getBottom()) <= Math.floor(maxBoundaryForCurrentItem)) {
                    layoutMain = item.getBottom();
                    sortedItems.remove(k);
                } else {

                    if (Math.floor(nextRowBoundary) == -1 || Math.floor(nextRowBoundary) > Math.floor(item.getBottom())) {
                        nextRowBoundary = item.getBottom();
                    }

                }
            }
        }

        //find the bottom of the last row
        double maxBoundary = 0;


        // Only items still open after the last row remain here, and maxBoundary becomes their
        // lowest bottom.
        for (TWXLayoutData data : sortedItems) {
            if (Math.floor(data.getBottom()) > Math.floor(maxBoundary)) {
                maxBoundary = data.getBottom();
            }
        }

        for (int i = sortedItems.size() - 1; i >= 0; i--) {
            TWXLayoutData data = sortedItems.get(i);
            int index = dataItems.indexOf(data);

            TWXIStyle itemStyle = getItemStyle(i);
            //check if iitem is last row
            if (itemStyle != null && Math.floor(data.getBottom()) >= Math.floor(maxBoundary) && itemStyle.getRowHeight() > 0) {

                double newHeight = data.getHeight() - (double)spacing / 2;
                double newWidth = data.getWidth();
                double x_pos = data.getLeft();
                double y_pos = data.getTop();

                TWXLayoutData add_data = new TWXLayoutData(data.getId(), y_pos, y_pos + newHeight, x_pos, x_pos + newWidth, data.isKeepOnScreen());

                // Inserting before the old object and then removing it keeps the replacement at
                // the same index.
                dataItems.add(index, add_data);
                dataItems.remove(data);

            }
        }

        // The manager is only updated on the main thread, and start is accepted again only after
        // the data has been applied.
        if (!horz) {
            //notify changes to recycler view
            Needle.onMainThread().execute(() -> {
                manager.setLayoutData(dataItems);
                isRenewDataHappening = false;
            });

        } else {

            //reverse the items for scrollDirection - horizontal
            for (TWXLayoutData data : dataItems) {
                // Values were stored with main as top/bottom, so each item is reversed before
                // being handed over for horizontal scrolling.
                data.reverse();
            }

            //notify changes to recycler view
            Needle.onMainThread().execute(() -> {
                manager.setLayoutData(dataItems);
                isRenewDataHappening = false;
            });
        }
    }
}
