/*
 * Draws a grouped bar chart of good and bad comment counts for five repair-service categories. It
 * has a centered legend strip at the top, a strip of category labels at the bottom, and horizontal
 * grid lines with value labels between them. setData turns a RepairHistogramInfo into five
 * LineChartData entries in the same order as typeList and rescales totalScore and levelStep to the
 * largest count; onDraw then reads that shared state. All sizes come from onMeasure, and
 * drawLineChart recomputes centerViewHeight before the grid and the bars use it.
 */
package com.bm.guirui.so.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bm.guirui.so.R;
import com.bm.guirui.so.model.LineChartData;
import com.bm.guirui.so.model.RepairHistogramInfo;
import com.bm.guirui.so.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends View {

    /**
     * Set only in onMeasure; until the first measure pass it is 0, and every vertical position is
     * derived from it.
     */
    private int viewHeight;

    private int viewWidth;

    //顶部view 高度
    private int titleViewHeight = DensityUtils.dp2px(20);

    //底部view 高度
    private int bottomViewHeight = DensityUtils.dp2px(20);

    //文字大小
    private int textSize = DensityUtils.dp2px(14);

    //折线图总的高度
    private int centerViewHeight;

    //均分 最上面 分数以内， 每个笔的高度， 最上面代表总的 总分 ，比如
    private int totalScore = 50;
    //分数等分   比如分数为50 ，  等分为10 ， 代表 每10分一段
    private int levelStep = 10;

    //折线图  浅色 画笔的颜色
    private int lightBrownColor;
    //折线图  深色 画笔的颜色
    private int darkBrownColor;

    //底部 文字的颜色
    private int textBlackColor;

    /**
     * 折线图的画笔
     */
    private Paint linePaint;
    /**
     * Shared by every text draw; drawText sets its color and center alignment again on each call.
     */
    private Paint textPaint;

    /**
     * Fixed column labels; columns are drawn in this order, and dataList entries are matched to
     * them by index.
     */
    private List<String> typeList;


    /**
     * Null until the first setData with a non-null argument; until then drawLineChart draws the
     * labels and grid but no bars.
     */
    private List<LineChartData> dataList;

    public LineChartView(Context context) {
        super(context);
        initPaint();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Reads the three colors from resources and builds both paints once, so every draw reuses
     * them.
     */
    private void initPaint() {
        lightBrownColor = getResources().getColor(R.color.repair_top_bg);
        darkBrownColor = getResources().getColor(R.color.main_icon_text);
        textBlackColor = getResources().getColor(R.color.common_text_color);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lightBrownColor);
        linePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textBlackColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);

        typeList = new ArrayList<>();
        typeList.add("维修质量");
        typeList.add("维修态度");
        typeList.add("及时性");
        typeList.add("管家服务");
        typeList.add("主管服务");
    }

    /**
     * Rebuilds dataList from the five good/bad pairs, then rounds the largest count up to a
     * multiple of five so the grid always has five equal steps: a maximum of 23 gives totalScore
     * 25 and levelStep 5, and a maximum of 20 gives 20 and 4. A null argument changes nothing;
     * when every count is 0 the new entries are kept but the previous scale (initially 50 and 10)
     * stays.
     */
    public void setData(RepairHistogramInfo repairData) {
        if (repairData != null) {
            dataList = new ArrayList<>();
            LineChartData weixiuZil = new LineChartData();
            weixiuZil.setGoodComment(repairData.getQualityIsGood());
            weixiuZil.setBadComment(repairData.getQualityIsBad());
            dataList.add(weixiuZil);

            LineChartData weixiuTaid = new LineChartData();
            weixiuTaid.setGoodComment(repairData.getMannerIsGood());
            weixiuTaid.setBadComment(repairData.getMannerIsBad());
            dataList.add(weixiuTaid);

            LineChartData jishixing = new LineChartData();
            jishixing.setGoodComment(repairData.getTimelyIsGood());
            jishixing.setBadComment(repairData.getTimelyIsBad());
            dataList.add(jishixing);

            LineChartData guajiaFuw = new LineChartData();
            guajiaFuw.setGoodComment(repairData.getHousekeeperServeIsGood());
            guajiaFuw.setBadComment(repairData.getHousekeeperServeIsBad());
            dataList.add(guajiaFuw);

            LineChartData zhuGuanFuw = new LineChartData();
            zhuGuanFuw.setGoodComment(repairData.getChargeServeIsGood());
            zhuGuanFuw.setBadComment(repairData.getChargeServeIsBad());
            dataList.add(zhuGuanFuw);

            int maxValue = 0;
            for (LineChartData data : dataList) {
             if(data.getBadComment()>maxValue){
                 maxValue=data.getBadComment();
             }
                if(data.getGoodComment()>maxValue){
                    maxValue=data.getGoodComment();
                }
            }

            if(maxValue>0){
                int lineNumber=5;
                if(maxValue%lineNumber!=0){
                    // Adds the distance to the next multiple of five; a maximum of 1 to 4 gives
                    // totalScore 5 and levelStep 1, so levelStep never becomes 0.
                    totalScore=maxValue+lineNumber-maxValue%lineNumber;
                }else {
                    totalScore=maxValue;
                }

                levelStep=totalScore/lineNumber;

            }



        }
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread;
        // the redraw is requested even for null input.
        LineChartView.this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTitle(canvas);

        drawLineChart(canvas);
    }

    /**
     * Lays out the legend as two blocks, each a textSize square swatch followed by a label box 30
     * px wider than the label, with a 40dp gap between the blocks, and centers the row
     * horizontally and the swatches vertically in the top strip. Example: label width 28, textSize
     * 42, gap 120 and a 1080 px view give totalWidth (58+42)*2+120 = 320, so the first swatch
     * starts at x 380.
     */
    private void drawTitle(Canvas canvas) {

        int rectangleWidht = textSize;
        String text1 = "好评";
        int textWidth1 = getTextWidth(textPaint, text1) + 30;

        int textWidth2 = getTextWidth(textPaint, text1) + 30;

        int temp = DensityUtils.dp2px(40);
        int totalWidth = (textWidth1 + rectangleWidht) * 2 + temp;
        int padding = (viewWidth - totalWidth) / 2;
        int top = (titleViewHeight - rectangleWidht) / 2;
        int left = padding;
        int right = padding + rectangleWidht;

        int bottom = top + rectangleWidht;

        drawRectangle(new Rect(left, top, right, bottom), lightBrownColor, canvas);

        int targetLeft = left + rectangleWidht;
        int targetRight = targetLeft + textWidth1;

        drawText(new Rect(targetLeft, top, targetRight, bottom), textBlackColor, text1, canvas);

        String text2 = "差评";

        // The second block starts after the first block and the gap: 380 + 100 + 120 = 500 in the
        // example above.
        padding = (viewWidth - totalWidth) / 2 + (textWidth1 + rectangleWidht) + temp;
        top = (titleViewHeight - rectangleWidht) / 2;
        left = padding;
        right = padding + rectangleWidht;

        bottom = top + rectangleWidht;
        drawRectangle(new Rect(left, top, right, bottom), darkBrownColor, canvas);

        targetLeft = left + rectangleWidht;
        targetRight = targetLeft + textWidth2;

        drawText(new Rect(targetLeft, top, targetRight, bottom), textBlackColor, text2, canvas);

    }

    private void drawBottomTitle(Canvas canvas) {
        int top = viewHeight - bottomViewHeight;
        //画布底部 说明：
        drawText(new Rect(0, top, 200, viewHeight), textBlackColor, "维修质量", canvas);
    }

    private void drawLineChart(Canvas canvas) {
        //折线图的总的高度
        centerViewHeight = viewHeight - titleViewHeight - bottomViewHeight;

        //折线图  左侧刻度文字的宽度
        int temp = DensityUtils.dp2px(20);

        //绘制背景   网格线
        drawChartBgLine(temp, canvas);

        // From here on temp is the 2dp horizontal gap between the good and the bad bar of one
        // column.
        temp = DensityUtils.dp2px(2);

        int itemSegment = DensityUtils.dp2px(20);

        // Every column takes the width of this four-character label, so all columns are equally
        // wide.
        int everyItemWidth = getTextWidth(textPaint, "维修质量");

        int typeTotalWidth = viewWidth - itemSegment;

        int heightGap = 0;

        // Splits the leftover width into six equal gaps, one before each of the five columns and
        // one after the last. If the labels don't fit, the gap stays 0 and the columns sit edge to
        // edge from itemSegment.
        if (typeTotalWidth >= everyItemWidth * 5) {
            heightGap = (typeTotalWidth - everyItemWidth * 5) / 6;
        }

        for (int i = 0; i < typeList.size(); i++) {

            // Column i starts after itemSegment, i earlier columns and i+1 gaps; with width 60 and
            // gap 10, column 2 starts at itemSegment + 120 + 30.
            int left = itemSegment + i * everyItemWidth + (i + 1) * heightGap;
            int right = left + everyItemWidth;

            //绘制每列的柱形
            if (dataList != null && i < dataList.size()) {

                // Centers the pair of bars (two textSize widths plus the 2dp gap) inside the
                // column.
                int chartLeft = left + (everyItemWidth - textSize * 2 - temp) / 2;

                //绘制正负评价
                drawDoubleChart(chartLeft, temp, dataList.get(i), canvas);
            }

            //绘制 左下方 每列的名字
            int top = viewHeight - bottomViewHeight;

            // Labels are drawn for every typeList entry, even when dataList is null.
            drawText(new Rect(left, top, right, viewHeight), textBlackColor, typeList.get(i), canvas);
        }
    }

    /**
     * Draws one grid line per step, starting one step below the top of the chart area, and labels
     * each line in white with the value at that height, inside the left margin of width offerLeft.
     * With totalScore 25 and levelStep 5 the five lines read 20, 15, 10, 5 and 0, the last at the
     * chart bottom up to integer rounding, and the top value 25 gets no line.
     */
    private void drawChartBgLine(int offerLeft, Canvas canvas) {
        //等分数
        int pieceCount = totalScore / levelStep;

        //垂直方向平均值
        int horizontalAverageValue = centerViewHeight / pieceCount;

        int offsetY = titleViewHeight;
        int offsetX = offerLeft;

        // drawRectangle leaves linePaint in a bar color, so the grid color is set again before the
        // lines are drawn.
        linePaint.setColor(lightBrownColor);

        for (int i = 0; i < pieceCount; i++) {

            offsetY += horizontalAverageValue;
            canvas.drawLine(offsetX, offsetY, viewWidth, offsetY, linePaint);

            // Centers a label box of height textSize on the line.
            int textTop = offsetY - textSize / 2;
            int textBottom = textTop + textSize;
            drawText(new Rect(0, textTop, offsetX, textBottom), Color.WHITE, totalScore - levelStep * (i + 1) + "", canvas);
        }
    }


    /**
     * Each bar grows up from the bottom of the chart area in proportion to its count over
     * totalScore: good 10, totalScore 25 and centerViewHeight 500 put the bar top 200 px above the
     * bottom. The float division keeps the fraction that integer division would drop. Because
     * setData makes totalScore at least the largest count, the bars stay inside the chart area.
     * The bad bar starts textSize plus padding to the right of the good bar.
     */
    private void drawDoubleChart(int offerLeft, int padding, LineChartData chartData, Canvas canvas) {
        //底部 坐标
        int bottom = viewHeight - bottomViewHeight;

        int averageHeight = (int) (bottom - chartData.getGoodComment() * 1.0f / totalScore * centerViewHeight);

        //绘制好评柱形
        drawRectangle(new Rect(offerLeft, averageHeight, offerLeft + textSize, bottom), lightBrownColor, canvas);

        //差评分数 --& 计算出 差评 y轴的位置
        averageHeight = (int) (bottom - chartData.getBadComment() * 1.0f / totalScore * centerViewHeight);

        //绘制差评柱形
        drawRectangle(new Rect(offerLeft + textSize + padding, averageHeight, offerLeft + textSize + padding + textSize, bottom), darkBrownColor, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both preferred sizes are 0, so an AT_MOST or UNSPECIFIED spec measures the view as 0; it
        // gets a real size only from an EXACTLY spec.
        viewWidth = measureWidth(widthMeasureSpec);
        viewHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    private int measureWidth(int measureSpec) {
        int preferred = 0;
        return getMeasurement(measureSpec, preferred);
    }

    private int measureHeight(int measureSpec) {
        int preferred = 0;

        return getMeasurement(measureSpec, preferred);
    }

    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;

        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                // This means the width of this view has been given.
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // Take the minimum of the preferred size and what
                // we were told to be.
                measurement = Math.min(preferred, specSize);
                break;
            default:
                measurement = preferred;
                break;
        }

        return measurement;
    }

    /**
     * 在指定区域内绘制指定字体颜色的文字
     *
     * @param targetRect 指定区域
     * @param textColor  文字颜色
     * @param text       文字内容
     */
    private void drawText(Rect targetRect, int textColor, String text, Canvas canvas) {
        // 设置文字颜色
        textPaint.setColor(textColor);
        // 获取绘制文字的高宽
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();

        // 获取基准线
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        // 设置居中,左上右下
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The baseline formula puts the middle of the font's top-to-bottom extent at the rect's
        // vertical center, and with center alignment the x coordinate is the text's horizontal
        // middle.
        canvas.drawText(text, targetRect.centerX(), baseline, textPaint);

    }

    /**
     * 绘制矩形
     *
     * @param targetRect 指定区域
     * @param textColor  颜色
     */
    private void drawRectangle(Rect targetRect, int textColor, Canvas canvas) {
        // 设置颜色
        linePaint.setColor(textColor);
        //画矩形
        canvas.drawRect(targetRect, linePaint);

    }

    /**
     * Sums each character's width rounded up, so the result can exceed the true string width by up
     * to one pixel per character; null or empty text gives 0.
     */
    private int getTextWidth(Paint mPaint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            mPaint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

}
