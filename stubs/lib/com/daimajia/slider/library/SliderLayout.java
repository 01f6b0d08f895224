// Stand-in for the daimajia slider's com.daimajia.slider.library.SliderLayout (com.daimajia.slider:
// library 1.1.5, built on android.support, can't load beside AndroidX): a ViewPager over the added
// slides, with the called members only. It keeps the auto-cycle and indicator state but runs no
// cycle timer and draws no indicator.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every notifyDataSetChanged rebuilds all pages, because getItemPosition answers POSITION_NONE.
 * Pages also run from first to last with no wrap-around, unlike the library's infinite pager.
 */
public class SliderLayout extends RelativeLayout {
    public final List<BaseSliderView> sliders = new ArrayList<>();
    public final ViewPager viewPager;
    public boolean autoCycle = true;
    public PagerIndicator.IndicatorVisibility indicatorVisibility = PagerIndicator.IndicatorVisibility.Visible;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = sliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(adapter);
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
    }

    public void stopAutoCycle() {
        autoCycle = false;
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        indicatorVisibility = visibility;
    }
}
