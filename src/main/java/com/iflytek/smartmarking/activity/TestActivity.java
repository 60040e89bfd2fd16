/*
 * Tries out image compression and a tap-to-explain popup over text. onCreate runs
 * NativeUtil.compressBitmap on 1.jpg, 2.jpg and 3.jpg from the SD card root on the main thread,
 * writing final1.jpg to final3.jpg. initUI loads a remote image, sets a SmartRoundView to 88 and
 * fills a TextView with clickable red spans. Clicking a span places an arrow view under the span's
 * middle character and a popup text below it, clamped to the screen width, and any touch on the
 * text hides the popup.
 */
package com.iflytek.smartmarking.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.smartmarking.R;
import com.iflytek.smartmarking.view.SmartRoundView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import net.bither.util.NativeUtil;

public class TestActivity extends Activity {

    /**
     * text, pop and arrow are children of a RelativeLayout, positioned through their layout-param
     * margins; onClick reads the margins of text and rewrites those of arrow and pop.
     */
    TextView text, pop;
    View arrow;
    SmartRoundView round_view;
    private int popMinX = -1, popMaxX = -1;
    /**
     * Screen size in pixels, filled in initUI and used to measure and clamp the popup.
     */
    private int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);

        // Each source image is paired with a target path in the same directory.
        File source = new File(OSUtils.getSdCardDirectory() + File.separator + "1.jpg");
        NativeUtil.compressBitmap(source.getPath(), OSUtils.getSdCardDirectory() + File.separator + "final1.jpg");
        File source2 = new File(OSUtils.getSdCardDirectory() + File.separator + "2.jpg");
        NativeUtil.compressBitmap(source2.getPath(), OSUtils.getSdCardDirectory() + File.separator + "final2.jpg");
        File source3 = new File(OSUtils.getSdCardDirectory() + File.separator + "3.jpg");
        NativeUtil.compressBitmap(source3.getPath(), OSUtils.getSdCardDirectory() + File.separator + "final3.jpg");

    }

    private void initUI() {
        ImageView img = (ImageView) findViewById(R.id.img);
        ImageLoader.getInstance().displayImage("http://storage.example/question/addQuestion/382/4c314394-5e0b-4eb8-ad91-d1c928eaa0c9.png", img, CommonLibraryApplication.getDisplayOption(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                Log.e("demo","start");
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                Log.e("demo","fail");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Log.e("demo","complete");
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        text = (TextView) findViewById(R.id.text);
        arrow = findViewById(R.id.arrow);
        pop = (TextView) findViewById(R.id.pop);
        round_view = (SmartRoundView) findViewById(R.id.round_view);
        round_view.setProgress(88);
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the text hides the popup; returning false lets LinkMovementMethod
                // still deliver the touch, so tapping another span hides the popup and that span's
                // onClick shows it again at the new place.
                if (pop.isShown()) {
                    pop.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });

        SpannableString str = new SpannableString("0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789甲乙丙丁午己庚辛壬葵01234567890123456789012345678900123456789");
        // Each span covers the character range [start, end) in the sample text, and the last
        // argument is the hint the popup shows.
        produceSpan(str, 0, 1, "第0处zjkdfljasdlkfjas;lkdfjalks;dfjlkasdjfklasdjfk;lsajdkl;fjaskdlfjkla;sdjflk;asjdflk;jsdlk;fjslkdafjlkasdjfl;kasdjf;lfljasdlkfjas;lkdfjalks;dfjlkasdjfklasdjfk;lsajdkl;fjaskdlfjkla;sdjflk;asjdflk;jsdlk;fjslkdafjlkasdjfl;kasdjf;lfljasdlkfjas;lkdfjalks;dfjlkasdjfklasdjfk;lsajdkl;fjaskdlfjkla;sdjflk;asjdflk;jsdlk;fjslkdafjlkasdjfl;kasdjf;l");
        produceSpan(str, 10, 25, "第1处");
        produceSpan(str, 55, 56, "第2处");
        produceSpan(str, 100, 101, "第3处");
        produceSpan(str, 102, 104, "第3处");
        produceSpan(str, 107, 108, "第4处");
        produceSpan(str, 120, 125, "第5处");
        produceSpan(str, 150, 151, "第6处");
        text.setText(str);
        // LinkMovementMethod routes taps to the ClickableSpans; the transparent highlight hides
        // the pressed-span background.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setHighlightColor(Color.TRANSPARENT);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    private void produceSpan(SpannableString str, int startIndex, int endIndex, String str_desc) {
        // An odd-length span has its centre inside a character rather than on a boundary, so
        // isHalfWord tells onClick to shift by half a character width; 0–1 is odd, 102–104 is
        // even.
        boolean isHalfWord = (endIndex - startIndex) % 2 == 0 ? false : true;
        // Integer division happens before Math.round, so for 10–25 the middle is 17 and for
        // 102–104 it is 103.
        int middle = Math.round((endIndex + startIndex) / 2);
        str.setSpan(new MyClickText(TestActivity.this, middle, str_desc, isHalfWord), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private class MyClickText extends ClickableSpan {
        private Context context;
        private int middleIndex = 0;
        private String hintText = "";
        private boolean isHalf = false;

        /**
         * Leaves middleIndex at 0, the hint empty and isHalf false.
         */
        public MyClickText(Context context) {
            this.context = context;
        }

        public MyClickText(Context context, int middleIndex, String hintText, boolean isHalf) {
            this.context = context;
            this.middleIndex = middleIndex;
            this.hintText = hintText;
            this.isHalf = isHalf;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws every span red and underlined, whatever the default link colour.
            ds.setColor(Color.RED);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(context, hintText, Toast.LENGTH_SHORT).show();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
            pop.setText(hintText);
            // The popup is measured before layout, capped at the screen width, so its width is
            // known for centring and clamping.
            pop.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int popWidth = pop.getMeasuredWidth();
            // -1 marks popMinX as not yet computed; popMaxX is recomputed from the pop's measured
            // width on every click.
            if (popMinX == -1) {
                popMinX = params.leftMargin / 2 + 0;
            }
            // popMaxX keeps the popup's right edge inside the screen minus half the text's right
            // margin; e.g. screen 1080, popup 300 and right margin 40 give 760.
            popMaxX = screenWidth - popWidth - params.rightMargin / 2;
            int position = middleIndex;
            Layout layout = text.getLayout();
            Rect bound = new Rect();
            int line = layout.getLineForOffset(position);
            layout.getLineBounds(line, bound);
            int top = bound.top;
            int yAxisBottom = bound.bottom;
            float xAxisLeft = layout.getPrimaryHorizontal(position);
            float xAxisRight = layout.getSecondaryHorizontal(position);
            int middle = (int) xAxisLeft;
            Log.e("demo焦点", middle + "," + yAxisBottom);

            Paint p = new Paint();
            p.setTextSize(((TextView) v).getTextSize());
            // Half the width of the middle character at the text's size; the int cast truncates
            // the measured width before halving.
            int text_width = (int) p.measureText(String.valueOf(text.getText().charAt(position))) / 2;

            params = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
            // The arrow sits at the bottom of the line and, for odd-length spans, is shifted right
            // by half a character so it points at the span's true centre.
            params.setMargins((isHalf ? 1 : 0) * text_width + middle, yAxisBottom, 0, 0);
            arrow.setLayoutParams(params);
            // Centres the popup over the same point and adds half the arrow width; e.g. x 900,
            // popup 300, half-character 10 and arrow 20 give 770, which the right clamp lowers to
            // 760.
            middle = middle - popWidth / 2 + (isHalf ? 1 : 0) * text_width;
            middle += arrow.getWidth() / 2;
            if (middle < popMinX) {//超出左边界
                middle = popMinX;
            }
            if (middle > popMaxX) {//超出右边界
                middle = popMaxX;
            }
            params = (RelativeLayout.LayoutParams) pop.getLayoutParams();
            // The popup is placed directly under the arrow; arrow.getHeight is its laid-out
            // height, which is 0 before the arrow's first layout.
            params.setMargins(middle, arrow.getHeight() + yAxisBottom, 0, 0);
            pop.setLayoutParams(params);
            pop.setVisibility(View.VISIBLE);
        }
    }

}
