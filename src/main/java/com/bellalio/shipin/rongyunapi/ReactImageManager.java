/*
 * Provides JavaScript with a native LinearLayout component: each new view starts with one blue
 * 200×200-pixel text box, and the testImage bridge method adds red ones. Created views and helpers
 * go into static fields, so each createViewInstance call overwrites them. testImage therefore
 * targets the most recently created layout, even when it runs on a different instance of this
 * class. The overridden requestLayout re-measures the layout itself after its children change.
 */
package com.bellalio.shipin.rongyunapi;

import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.views.view.ReactViewGroup;

public class ReactImageManager extends ViewGroupManager<LinearLayout> {
    /**
     * Set by the constructor; testImage uses it to reach the current activity.
     */
    public ReactApplicationContext reactApplicationContext;

    /**
     * Static so that the separately constructed module instance sees the view built by the
     * view-manager instance; every new view replaces it.
     */
    public static LinearLayout linearLayout;
    public static ViewGroup viewGroup;

    public static TextView textView;
    public static View viewOut;
    public static ReactViewGroup reactViewGroup;
    public static SurfaceView surfaceView;
    /**
     * Context of the latest created view; testImage builds new children with it so they share the
     * layout's context.
     */
    public static ThemedReactContext themedReactContext;
    public static ReactViewGroup viewGroupTest;

    public ReactImageManager(ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }


    @Override
    public String getName() {
        return "ReactImageManager";
    }

    @Override
    public LinearLayout createViewInstance(ThemedReactContext reactContext) {
        themedReactContext = reactContext;

        reactViewGroup = new ReactViewGroup(reactContext);

        viewGroup = new ViewGroup(reactContext) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
            }
        };

        linearLayout = new LinearLayout(reactContext){
            @Override
            public void requestLayout() {
                super.requestLayout();
                // Children added after creation, as in testImage, get measured and placed once
                // they are in the list (addView asks before adding), instead of waiting for a
                // layout pass from React Native.
                post(this::reLayout);
            }
            // 立即按当前尺寸重新测量和布局
            public void reLayout(){
                // A view not yet given a size (zero width or height) is skipped; a later
                // requestLayout posts another attempt.
                if (getWidth()>0&&getHeight()>0){
                    // EXACTLY specs hold the layout to its current size instead of letting its
                    // children's content decide the size.
                    measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                    layout(getLeft() + getPaddingLeft(), getTop() + getPaddingTop(), getLeft() + getWidth() + getPaddingLeft(), getTop() + getHeight() + getPaddingTop());
                }
            }

        };

        textView = new TextView(reactContext);//创建textView
        textView.setText("some how");
        textView.setBackgroundColor(Color.BLUE);
        // LayoutParams sizes are in pixels, so the box's physical size changes with screen
        // density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
        linearLayout.addView(textView,params);

        return linearLayout;
    }

    @ReactMethod
    public void testImage(){
        // View changes must run on the UI thread. Without an activity or a created view there is
        // nothing to add to.
        if (reactApplicationContext.getCurrentActivity() == null || linearLayout == null) {
            return;
        }
        reactApplicationContext.getCurrentActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Each call adds one more 200×200 red child and nothing removes the earlier ones,
                // so repeated calls line them up horizontally (the LinearLayout default) after the
                // blue box.
                TextView textView1 = new TextView(themedReactContext);
                textView1.setText("I'm lp text");
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
                textView1.setBackgroundColor(Color.RED);
                linearLayout.addView(textView1,params);
            }
        });
    }
}
