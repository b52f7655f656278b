/*
 * Builds a two-part stock grid as a horizontal layout: a narrow left StockBodyTable holding the
 * request-ID column and a wide right StockBodyTable holding the detail columns, each driven by a
 * map from a first-level header label to its second-level column labels. Each constructor runs the
 * same fixed sequence: create both tables, equalize first- and second-level header heights across
 * them, widen header cells to fill the screen, and hand the resulting per-cell widths to the
 * tables. It then slices one page of rows out of testData and loads it into both tables. Paging
 * state (pagination, pageNumber, totalPage) lives here, and after each load every body cell is
 * forced to one shared height so the two tables' rows line up.
 */
package com.welmeto.upsrmdsm.Stockheader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmeto.upsrmdsm.SQLDataCMDB;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Both tables receive this instance, but they are measured and resized from here rather than by
 * themselves.
 */
public class StockTable extends LinearLayout {

    /**
     * Fills the header maps itself through headers(); field initializers have already run, so both
     * maps exist. testData stays the empty default list, so totalPage becomes 0 and the first page
     * loads with no rows.
     */
    public StockTable(Context context) {
        super(context);

        // headers() must run before init(), because init() passes the maps into the StockBodyTable
        // constructors.
        headers();
        properties();
        init();
        // The sizing passes read rows from each table's headerHorizontalLinearLayout, so they can
        // only run after init() has built both tables.
        resizeFirstLvlHeaderHeight();
        resizeSecondLvlHeaderHeight();
        resizeHeaderSecondLvlWidhtToMatchInScreen();

        // Widths are handed to the tables before any data is loaded; each array holds one entry
        // per second-level header cell, in header-row order then cell order.
        leftTable.setHeaderChildrenWidth(leftHeaderChildrenWidth);
        rightTable.setHeaderChildrenWidth(rightHeaderChildrenWidht);

        createTestData();
        loadData();

    }

    /**
     * Uses caller-supplied header maps in place of headers(), replacing the field defaults before
     * init() reads them. As with the context-only constructor, testData is empty, so no rows load.
     */
    public StockTable(Context context, LinkedHashMap<Object, Object[]> leftHeaders, LinkedHashMap<Object, Object[]> rightHeaders) {
        super(context);

        this.leftHeaders = leftHeaders;
        this.rightHeaders = rightHeaders;

        properties();
        init();
        resizeFirstLvlHeaderHeight();
        resizeSecondLvlHeaderHeight();
        resizeHeaderSecondLvlWidhtToMatchInScreen();

        leftTable.setHeaderChildrenWidth(leftHeaderChildrenWidth);
        rightTable.setHeaderChildrenWidth(rightHeaderChildrenWidht);

        createTestData();
        loadData();
    }

    /**
     * LinkedHashMap iterates in insertion order; each key is a first-level header label and its
     * array lists the second-level column labels under it, as filled in headers().
     */
    LinkedHashMap<Object, Object[]> leftHeaders = new LinkedHashMap<>();
    LinkedHashMap<Object, Object[]> rightHeaders = new LinkedHashMap<>();

    /**
     * The header colour carries an explicit opaque alpha; the six-digit body colour is parsed as
     * opaque too. The header colour is reused to blend hidden paging arrows into the header.
     */
    public static final int HEADER_BACKROUND_COLOR = Color.parseColor("#FF1fa3da");
    public static final int BODY_BACKROUND_COLOR = Color.parseColor("#99cccc");
    public static final boolean IS_TWO_COLUMN_HEADER = true;


    /**
     * Both are created in init(); leftTable gets leftHeaders and rightTable gets rightHeaders.
     */
    StockBodyTable leftTable;
    StockBodyTable rightTable;

    public static final String SpareReqID = "Spare Req ID";
    public static final String TicketID = " Ticket ID";
    public static final String TransactionType = "   Transaction Type   ";
    public static final String PartType = "   Part Type ";
    public static final String PartID = "  Part ID ";
    public static final String Status = "    Status   ";
    public static final String EngineerName = "  Engineer Name  ";
    public static final String CourierName = "  Courier Name ";
    public static final String CourierNo = "   Courier No ";
    public static final String CourierRemarks = " Courier Remarks";
    public static final String CurrentLocation = "        Current Location        ";
    public String FromLocation = "From Location";
    public String TransactDate = " Transact Date";
    public String TransactTime = " Transact Time ";
    public String PartCode = " Part Code";
    public static final String ProductClassification = "Product Classification";
    public static final String CourierTime = "Courier Time  ";
    public static final String CourierDate = "  Courier Date";
    public static final String ExpectedDeliveryDate = "  Expected Delivery Date ";
    public static final String CourierMedium = "  Courier Medium  ";
    public static final String ExpectedDeliveryTime = "Expected Delivery Time";
    public static final String TransactionID = "Transaction ID";
    public static final String PartRemarks = "  Part Remarks";
    public static final String PartName = "Part Name";
    public static final String PartSrNo = "  Part SrNo";

    public static final String PREVIOUS_ARROW =  "\u2190";
    public static final String NEXT_ARROW= "\u2192";

    /**
     * Passed as the last StockBodyTable constructor argument, one distinct tag per table.
     */
    public static String LEFT_BODY_SCROLLVIEW_TAG = "LEFT_BODY_SCROLLVIEW_TAG";
    public static String RIGHT_BODY_SCROLLVIEW_TAG = "RIGHT_BODY_SCROLLVIEW_TAG";

    /**
     * The left group has an empty first-level label over the single Spare Req ID column; the right
     * group "Stock Details" holds 24 columns in display order. Of the three constructors, only the
     * context-only one calls this.
     */
    public void headers(){

        leftHeaders.put("", new String[]{SpareReqID});

        rightHeaders.put("Stock Details", new String[]{TransactionID,TicketID,PartType,PartID,PartName,PartSrNo,PartRemarks,Status,TransactionType,FromLocation,CurrentLocation,EngineerName,CourierName,CourierMedium,CourierNo,CourierDate,CourierTime,CourierRemarks,TransactDate,TransactTime,PartCode,ExpectedDeliveryDate,ExpectedDeliveryTime,ProductClassification});
    }

    /**
     * testData holds every row available for paging; dataToBeLoad holds the slice currently shown.
     * The history constructor replaces testData with the caller's list.
     */
    List<SQLDataCMDB> testData = new ArrayList<>();
    List<SQLDataCMDB> dataToBeLoad = new ArrayList<>();
    LoadingDialog loadingDialog;

    private void properties(){
        setBackgroundColor(Color.WHITE);
        setOrientation(HORIZONTAL);
    }

    /**
     * rightTable is built before leftTable but added after it, so the left table is the first
     * child of this horizontal layout.
     */
    private void init(){

        loadingDialog = new LoadingDialog(getContext());

        rightTable = new StockBodyTable(getContext(), this, rightHeaders, RIGHT_BODY_SCROLLVIEW_TAG);
        leftTable = new StockBodyTable(getContext(), this, leftHeaders, LEFT_BODY_SCROLLVIEW_TAG);

        addView(leftTable);
        addView(rightTable);
    }

    /**
     * Per-cell header widths, set by resizeHeaderSecondLvlWidhtToMatchInScreen on both of its
     * paths.
     */
    Integer[] leftHeaderChildrenWidth;
    Integer[] rightHeaderChildrenWidht;


    /**
     * Gives the same page slice to both tables, then aligns body heights; resizeBodyChildrenHeight
     * must come after both loads because it measures the cells kept in their
     * bodyLinearLayoutTempMem lists.
     */
    public void loadData(){
        dataToBeLoad = getDataToBeLoad();
        leftTable.loadData(dataToBeLoad);
        rightTable.loadData(dataToBeLoad);
        resizeBodyChildrenHeight();
    }

    /**
     * Makes every first-level header strip in both tables one height: it measures each strip,
     * takes the tallest on each side and applies the larger. Example: left tallest 60, right
     * tallest 48, so isLeftHeightGreater is true and every strip gets 60.
     */
    private void resizeFirstLvlHeaderHeight(){
        int maxHeight = 0;    int index = 0;
        int childCount = rightTable.headerHorizontalLinearLayout.getChildCount();

        for(int i = 0; i < childCount; i++){

            StockHeaderRow stockHeaderRow = (StockHeaderRow) rightTable.headerHorizontalLinearLayout.getChildAt(i);
            final int height = StockViewSizeUtils.getViewHeight(stockHeaderRow.firtLvlLinearLayout);
            if(maxHeight <= height){
                maxHeight = height;
                index = i;
            }

        }

        int leftMaxHeight = 0; int leftIndex = 0;
        childCount = leftTable.headerHorizontalLinearLayout.getChildCount();
        for(int i = 0; i < childCount; i++){
            StockHeaderRow stockHeaderRow = (StockHeaderRow) leftTable.headerHorizontalLinearLayout.getChildAt(i);
            final int height = StockViewSizeUtils.getViewHeight(stockHeaderRow.firtLvlLinearLayout);
            if(leftMaxHeight <= height){
                leftMaxHeight = height;
                leftIndex = i;
            }
        }
        // Also true when the two maxima are equal, so a tie takes the left branch.
        boolean isLeftHeightGreater = leftMaxHeight >= maxHeight;

        childCount = rightTable.headerHorizontalLinearLayout.getChildCount();

        for(int i = 0; i < childCount; i++){

            StockHeaderRow stockHeaderRow = (StockHeaderRow) rightTable.headerHorizontalLinearLayout.getChildAt(i);

            LinearLayout linearLayout = stockHeaderRow.firtLvlLinearLayout;

            if(isLeftHeightGreater){
                // MATCH_PARENT width with weight 1 lets the strip fill its row while its height is
                // fixed in pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, leftMaxHeight);
                layoutParams.weight = 1;
                linearLayout.setLayoutParams(layoutParams);
            }else{
                if(maxHeight != index){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, maxHeight);
                    layoutParams.weight = 1;
                    linearLayout.setLayoutParams(layoutParams);
                }
            }


        }

        childCount = leftTable.headerHorizontalLinearLayout.getChildCount();

        for(int i = 0; i < childCount; i++){

            StockHeaderRow stockHeaderRow = (StockHeaderRow) leftTable.headerHorizontalLinearLayout.getChildAt(i);

            LinearLayout linearLayout = stockHeaderRow.firtLvlLinearLayout;

            if(isLeftHeightGreater){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, leftMaxHeight);
                layoutParams.weight = 1;
                linearLayout.setLayoutParams(layoutParams);
            }else{
                if(leftMaxHeight != leftIndex){
                    // Left strips take the right side's maximum, bringing them up to the taller
                    // right header.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, maxHeight);
                    layoutParams.weight = 1;
                    linearLayout.setLayoutParams(layoutParams);
                }
            }


        }

    }

    /**
     * Same procedure as resizeFirstLvlHeaderHeight, applied to the second-level strips that hold
     * the column cells.
     */
    private void resizeSecondLvlHeaderHeight(){

        int maxHeight = 0;    int index = 0;
        int childCount = rightTable.headerHorizontalLinearLayout.getChildCount();

        for(int i = 0; i < childCount; i++){

            StockHeaderRow stockHeaderRow = (StockHeaderRow) rightTable.headerHorizontalLinearLayout.getChildAt(i);
            final int height = StockViewSizeUtils.getViewHeight(stockHeaderRow.secondLvlLinearLayout);
            if(maxHeight <= height){
                maxHeight = height;
                index = i;
            }

        }

        int leftMaxHeight = 0; int leftIndex = 0;
        childCount = leftTable.headerHorizontalLinearLayout.getChildCount();
        for(int i = 0; i < childCount; i++){
            StockHeaderRow stockHeaderRow = (StockHeaderRow) leftTable.headerHorizontalLinearLayout.getChildAt(i);
            final int height = StockViewSizeUtils.getViewHeight(stockHeaderRow.secondLvlLinearLayout);
            if(leftMaxHeight <= height){
                leftMaxHeight = height;
                leftIndex = i;
            }
        }
        boolean isLeftHeightGreater = leftMaxHeight >= maxHeight;

        childCount = rightTable.headerHorizontalLinearLayout.getChildCount();

        for(int i = 0; i < childCount; i++){

            StockHeaderRow stockHeaderRow = (StockHeaderRow) rightTable.headerHorizontalLinearLayout.getChildAt(i);

            LinearLayout linearLayout = stockHeaderRow.secondLvlLinearLayout;

            if(isLeftHeightGreater){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, leftMaxHeight);
                layoutParams.weight = 1;
                linearLayout.setLayoutParams(layoutParams);
            }else{
                if(maxHeight != index){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, maxHeight);
                    layoutParams.weight = 1;
                    linearLayout.setLayoutParams(layoutParams);
                }
            }


        }

        childCount = leftTable.headerHorizontalLinearLayout.getChildCount();

        for(int i = 0; i < childCount; i++){

            StockHeaderRow stockHeaderRow = (StockHeaderRow) leftTable.headerHorizontalLinearLayout.getChildAt(i);

            LinearLayout linearLayout = stockHeaderRow.secondLvlLinearLayout;

            if(isLeftHeightGreater){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, leftMaxHeight);
                layoutParams.weight = 1;
                linearLayout.setLayoutParams(layoutParams);
            }else{
                if(leftMaxHeight != leftIndex){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, maxHeight);
                    layoutParams.weight = 1;
                    linearLayout.setLayoutParams(layoutParams);
                }
            }


        }
    }

    /**
     * Free width is the screen width minus the combined second-level cell widths of both tables.
     * With nothing to spare, the current widths are recorded unchanged. Otherwise each cell gains
     * ceil(free / cellCount) pixels. Example: screen 1080, cells totalling 900, 1 + 24 = 25 cells,
     * so ceil(180 / 25) = 8 each; 200 pixels are added, 20 more than were free.
     */
    private void resizeHeaderSecondLvlWidhtToMatchInScreen(){

        int screenWidth = StockScreenUtils.getScreenWidth(getContext());
        int leftHeaderChildrenTotalWidth = leftSecondLvlHeaderChildrenTotalWidth();
        int rightHeaderChildrenTotalWidth = rightHeaderChildrenTotalWidth();
        int leftSecondLvlHeaderChildrenCount = leftSecondLvlHeaderChildrenCount();
        int rightSecondLvlHeaderChildrenCount = rightSecondLvlHeaderChildrenCount();


        float extraWidth = screenWidth - (leftHeaderChildrenTotalWidth + rightHeaderChildrenTotalWidth);
        if(extraWidth <= 0){
            leftHeaderChildrenWidth = getLeftHeaderChildrenWidth();

            rightHeaderChildrenWidht = getRightHeaderChildrenWidth();
            return;
        }
        // Spread the free screen width evenly over all second-level header cells
        int extraWidthForEachHeaderChild = (int) Math.ceil(extraWidth/(leftSecondLvlHeaderChildrenCount + rightSecondLvlHeaderChildrenCount));
        // Widths are recorded only after widening, because the getters read back the width values
        // just written into the layout params.
        addWidthForEachHeaderLeftAndRightChild(extraWidthForEachHeaderChild);
        leftHeaderChildrenWidth = getLeftHeaderChildrenWidth();

        rightHeaderChildrenWidht = getRightHeaderChildrenWidth();
    }

    /**
     * Counts second-level cells across all left header rows; this count and the right one form the
     * divisor for spreading free width.
     */
    private int leftSecondLvlHeaderChildrenCount(){
        int count = 0;

        int childCount = leftTable.headerHorizontalLinearLayout.getChildCount();
        for(int i = 0; i < childCount; i++){
            StockHeaderRow stockHeaderRow = (StockHeaderRow)leftTable.headerHorizontalLinearLayout.getChildAt(i);
            count += stockHeaderRow.secondLvlLinearLayout.getChildCount();
        }

        return count;
    }

    private int rightSecondLvlHeaderChildrenCount(){
        int count = 0;

        int childCount = rightTable.headerHorizontalLinearLayout.getChildCount();
        for(int i = 0; i < childCount; i++){
            StockHeaderRow stockHeaderRow = (StockHeaderRow)rightTable.headerHorizontalLinearLayout.getChildAt(i);
            count += stockHeaderRow.secondLvlLinearLayout.getChildCount();
        }

        return count;
    }

    /**
     * Sums each cell's layout width, measuring the view instead when the width is MATCH_PARENT,
     * WRAP_CONTENT or zero (any value <= 0).
     */
    private int leftSecondLvlHeaderChildrenTotalWidth(){           int count = 0;

        int childCount = leftTable.headerHorizontalLinearLayout.getChildCount();
        for(int i = 0; i < childCount; i++){
            StockHeaderRow stockHeaderRow = (StockHeaderRow)leftTable.headerHorizontalLinearLayout.getChildAt(i);

            LinearLayout linearLayout = stockHeaderRow.secondLvlLinearLayout;
            int viewCount = linearLayout.getChildCount();
            for(int j = 0; j < viewCount; j++){
                View view = linearLayout.getChildAt(j);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                count += layoutParams.width <= 0 ? StockViewSizeUtils.getViewWidth(view) : layoutParams.width ;

            }

        }

        return count;
    }

    /**
     * Right-table counterpart of leftSecondLvlHeaderChildrenTotalWidth, with the same measuring
     * fallback.
     */
    private int rightHeaderChildrenTotalWidth(){           int count = 0;

        int childCount = rightTable.headerHorizontalLinearLayout.getChildCount();
        for(int i = 0; i < childCount; i++){
            StockHeaderRow stockHeaderRow = (StockHeaderRow)rightTable.headerHorizontalLinearLayout.getChildAt(i);

            LinearLayout linearLayout = stockHeaderRow.secondLvlLinearLayout;
            int viewCount = linearLayout.getChildCount();
            for(int j = 0; j < viewCount; j++){
                View view = linearLayout.getChildAt(j);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                count += layoutParams.width <= 0 ? StockViewSizeUtils.getViewWidth(view) : layoutParams.width ;
            }

        }

        return count;
    }

    /**
     * Adds extraWidth pixels to every second-level header cell in both tables by writing the new
     * width into each view's existing LayoutParams object. The outer loops run over header rows
     * and the inner loops over each row's cells.
     */
    private void addWidthForEachHeaderLeftAndRightChild(int extraWidth){

        int leftSecondLvlHeaderChildCount = leftTable.headerHorizontalLinearLayout.getChildCount();
        int rightSecondLvlHeaderChildrenCount = rightTable.headerHorizontalLinearLayout.getChildCount();

        for(int i = 0; i < leftSecondLvlHeaderChildCount; i++){
            StockHeaderRow stockHeaderRow = (StockHeaderRow)leftTable.headerHorizontalLinearLayout.getChildAt(i);
            int childCount = stockHeaderRow.secondLvlLinearLayout.getChildCount();
            for(int j = 0; j < childCount; j++){
                View view =stockHeaderRow.secondLvlLinearLayout.getChildAt(j);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                // A cell that already has a positive width builds on it, so a second call would
                // add the extra width again.
                int width = layoutParams.width <= 0 ? StockViewSizeUtils.getViewWidth(view) : layoutParams.width;
                width += extraWidth;
                layoutParams.width = width;
            }
        }
        for(int i = 0; i < rightSecondLvlHeaderChildrenCount; i++){
            StockHeaderRow stockHeaderRow = (StockHeaderRow)rightTable.headerHorizontalLinearLayout.getChildAt(i);
            int childCount = stockHeaderRow.secondLvlLinearLayout.getChildCount();
            for(int j = 0; j < childCount; j++){
                View view =stockHeaderRow.secondLvlLinearLayout.getChildAt(j);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

                int width = layoutParams.width <= 0 ? StockViewSizeUtils.getViewWidth(view) : layoutParams.width;
                width += extraWidth;
                layoutParams.width = width;
            }
        }
    }

    /**
     * Flattens the left table's cell widths into one array, rows in order then cells in order,
     * using the same <= 0 measuring fallback.
     */
    private Integer[] getLeftHeaderChildrenWidth(){

        List<Integer> list = new ArrayList<>();

        int childCount = leftTable.headerHorizontalLinearLayout.getChildCount();
        for(int i = 0; i < childCount; i++){
            StockHeaderRow stockHeaderRow = (StockHeaderRow)leftTable.headerHorizontalLinearLayout.getChildAt(i);
            int secodndChildCount  = stockHeaderRow.secondLvlLinearLayout.getChildCount();
            for(int j = 0; j < secodndChildCount; j++){
                View view = stockHeaderRow.secondLvlLinearLayout.getChildAt(j);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                int width = layoutParams.width <= 0 ? StockViewSizeUtils.getViewWidth(view) : layoutParams.width;
                list.add(width);
            }


        }

        return list.toArray(new Integer[list.size()]);
    }

    /**
     * Right-table counterpart of getLeftHeaderChildrenWidth.
     */
    private Integer[] getRightHeaderChildrenWidth(){

        List<Integer> list = new ArrayList<>();

        int childCount = rightTable.headerHorizontalLinearLayout.getChildCount();
        for(int i = 0; i < childCount; i++){
            StockHeaderRow stockHeaderRow = (StockHeaderRow)rightTable.headerHorizontalLinearLayout.getChildAt(i);
            int secodndChildCount  = stockHeaderRow.secondLvlLinearLayout.getChildCount();
            for(int j = 0; j < secodndChildCount; j++){
                View view = stockHeaderRow.secondLvlLinearLayout.getChildAt(j);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                int width = layoutParams.width <= 0 ? StockViewSizeUtils.getViewWidth(view) : layoutParams.width;

                list.add(width);
            }


        }

        return list.toArray(new Integer[list.size()]);
    }

    /**
     * Forces every body cell in both tables to the tallest cell height found in either table, so
     * rows line up across the two tables. Example: left tallest 70, right tallest 90, so m is
     * false and every cell gets 90; on a tie the right value is used, which is the same number.
     */
    private void resizeBodyChildrenHeight(){

        int leftned = 0;

        for(LinearLayout linearLayout : leftTable.bodyLinearLayoutTempMem){
            int childCount = linearLayout.getChildCount();
            for(int i = 0; i < childCount; i++){
                int height = StockViewSizeUtils.getViewHeight(linearLayout.getChildAt(i));
                if(leftned < height){
                    leftned = height;
                }
            }
        }

        int rightmh = 0;
        for(LinearLayout linearLayout : rightTable.bodyLinearLayoutTempMem){
            int childCount = linearLayout.getChildCount();
            for(int i = 0; i < childCount; i++){
                int height = StockViewSizeUtils.getViewHeight(linearLayout.getChildAt(i));
                if(rightmh < height){
                    rightmh = height;
                }
            }
        }

        // True only when the left maximum is strictly larger.
        boolean m = leftned > rightmh;

        for(LinearLayout linearLayout : leftTable.bodyLinearLayoutTempMem){
            int childCount = linearLayout.getChildCount();
            for(int i = 0; i < childCount; i++){
                // Unqualified LayoutParams resolves to LinearLayout.LayoutParams through the
                // superclass; the height is written into the existing params object.
                LayoutParams layoutParams = (LayoutParams)linearLayout.getChildAt(i).getLayoutParams();
                layoutParams.height = m ? leftned : rightmh;
            }
        }

        for(LinearLayout linearLayout : rightTable.bodyLinearLayoutTempMem){
            int childCount = linearLayout.getChildCount();
            for(int i = 0; i < childCount; i++){
                LayoutParams layoutParams = (LayoutParams)linearLayout.getChildAt(i).getLayoutParams();
                layoutParams.height = m ? leftned : rightmh;
            }
        }

    }

    /**
     * Returns up to pagination rows starting at (pageNumber - 1) * pagination. Example: 45 rows on
     * page 3 gives start 40; indices 40 to 44 are added and 45 to 59 each log "no data", giving 5
     * rows. A page wholly past the end yields an empty list.
     */
    public List<SQLDataCMDB> getDataToBeLoad() {
        List<SQLDataCMDB> list = new ArrayList<>();
        int start = (pageNumber - 1) * pagination;
        int size = testData.size();
        for(int i = 0; i < pagination; i++ ){
            int index = start + i;
            if( index <size ){
                SQLDataCMDB t = testData.get( index );
                list.add(t);
            }
            else{ Log.e("no data","no data");
            }
        }
        return list;
    }

    /**
     * Ceiling division of row count by page size; the remainder test uses the literal 20, which
     * equals pagination's initial value. Example: 45 rows gives 2 + 1 = 3 pages, 40 gives 2, and 0
     * gives 0.
     */
    private int totalPage(List<SQLDataCMDB> datas, int pagination){


        return (datas.size() / pagination) + ((datas.size() % 20 == 0) ? 0 : 1);
    }

    /**
     * Page size, number of pages and the 1-based current page; pageNumber 1 makes the first slice
     * start at index 0.
     */
    int pagination = 20;
    int totalPage = 0;
    int pageNumber = 1;


    /**
     * Only recomputes totalPage from whatever testData holds at the time; it creates no rows, so
     * testData must be set first.
     */
    private void createTestData(){

        totalPage = totalPage(this.testData,pagination);
    }



    /**
     * Same build as the header-map constructor, but with the caller's rows as testData; afterwards
     * it hides paging arrows that have no page to move to.
     */
    public StockTable(Context context, LinkedHashMap<Object, Object[]> leftHeader, LinkedHashMap<Object, Object[]> rightHeader, List<SQLDataCMDB> history){
        super(context);

        this.leftHeaders = leftHeader;
        this.rightHeaders = rightHeader;

        properties();
        init();
        resizeFirstLvlHeaderHeight();
        resizeSecondLvlHeaderHeight();
        resizeHeaderSecondLvlWidhtToMatchInScreen();

        leftTable.setHeaderChildrenWidth(leftHeaderChildrenWidth);
        rightTable.setHeaderChildrenWidth(rightHeaderChildrenWidht);

        // Assigned after sizing but before createTestData and loadData, which both read testData;
        // assigning it later would page over the empty default list.
        this.testData = history;

        createTestData();
        loadData();

        try {
            // On the last page the next arrow is disabled, hidden and recoloured to the header
            // background. With 0 rows totalPage is 0, so this branch does not run on page 1.
            if (pageNumber==totalPage)
            {
                leftTable.headerRow.nextTextView.setEnabled(false);
                leftTable.headerRow.nextTextView.setVisibility(INVISIBLE);
                leftTable.headerRow.nextTextView.setTextColor(HEADER_BACKROUND_COLOR);
            }
            // pageNumber is still 1 at this point, so the previous arrow is hidden after every
            // construction through this constructor.
            if (pageNumber ==1) {
                leftTable.headerRow.previousTextView.setEnabled(false);
                leftTable.headerRow.previousTextView.setVisibility(INVISIBLE);
                leftTable.headerRow.previousTextView.setTextColor(HEADER_BACKROUND_COLOR);

            }
        }catch(Exception e){
            // Any exception raised while reaching the header row's arrow views is printed and
            // swallowed, so construction still finishes with the table built and loaded.
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable, title-less dialog whose whole content is one wait message; as an inner class
     * it keeps a reference to its StockTable.
     */
    class LoadingDialog extends Dialog{

        LoadingDialog(Context context) {
            super(context);

            setCancelable(false);
            // requestWindowFeature must be called before content is set, which is why it comes
            // before init(context).
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            init(context);
        }

        private void init(Context context){
            TextView textView = new TextView(context);
            textView.setText("Please wait loading data..");
            setContentView(textView);
        }
    }
}
