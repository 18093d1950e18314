/*
 * Shows a paged help screen: one full-size image at a time as the background of a layout, with
 * Prev and Next buttons to step between pages. onCreateView picks the highest page index from the
 * locale's country code before InitView runs. Each click handler moves pageindex, clamps it, then
 * calls setButtonVisible and setBackgroundImage, which both read the shared pageindex and
 * lastPageIndex fields. Chinese and Taiwanese locales use their own image set. Belgium and the
 * Netherlands get Dutch images for the first ten pages, and everyone else gets English ones.
 */
package com.ralvivia.www.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralvivia.www.R;
import com.ralvivia.www.ui.fragment.base.BaseFragment;
import com.ralvivia.www.utils.LogUtil;

public class HelpsFragment extends BaseFragment {

    private static String TAG= LogUtil.makeLogTag(HelpsFragment.class);
    private View parentView;
    private LinearLayout linearlayout1;
    private Button buttonPrev,buttonNext;
    /**
     * Zero-based index of the page on screen, kept between 0 and lastPageIndex by both click
     * handlers. onCreateView does not reset it, so a view recreated for the same fragment instance
     * reopens at the last page viewed.
     */
    private int pageindex=0;
    /**
     * Inclusive highest page index: 11 means twelve pages, 0 to 11. onCreateView overwrites it for
     * the locale before any page is drawn.
     */
    private  int lastPageIndex = 11;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself.
        parentView = inflater.inflate(R.layout.fragment_helps, container,
                false);
        // Chinese locales have one help page fewer
        if(!getResources().getConfiguration().locale.getCountry().equals("CN") &&!getResources().getConfiguration().locale.getCountry().equals("TW") )
        {
            // Any country code other than CN or TW gets the twelve-page set, including the empty
            // code of a locale without a country.
            lastPageIndex = 11;
        }
        else
        {
            lastPageIndex = 10;
        }
        // Must run after lastPageIndex is set, because setButtonVisible compares pageindex
        // against it.
        InitView();
        return parentView;
    }

    /**
     * Looks up views inside parentView, so onCreateView must have inflated it first. Then it wires
     * both click handlers and draws the starting page and buttons.
     */
    public void InitView() {
        linearlayout1 = (LinearLayout)parentView.findViewById(R.id.linearLayout_helps);
        buttonPrev = (Button)parentView.findViewById(R.id.buttonprev);
        buttonPrev.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // At page 0 the step gives -1 and the clamp below puts it back to 0, so a stray
                // click leaves the page unchanged.
                pageindex --;
                if(pageindex<0)
                {
                    pageindex = 0;
                }
                // Both refreshes read pageindex, so they must run after the clamp.
                setButtonVisible();
                setBackgroundImage();
            }
        });
        buttonNext = (Button)parentView.findViewById(R.id.buttonnext);
        buttonNext.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Example with lastPageIndex 10: from page 10 the step gives 11, and the clamp
                // returns it to 10.
                pageindex ++;
                // Upper bound is inclusive: the index may equal lastPageIndex but never exceed
                // it.
                if(pageindex>lastPageIndex)
                {
                    pageindex = lastPageIndex;
                }
                setButtonVisible();
                setBackgroundImage();
            }
        });
        // Initial draw for the current pageindex; without it, no background is set and button
        // visibility stays as inflated until the first click.
        setButtonVisible();
        setBackgroundImage();
    }


    /**
     * Hides Prev on the first page and Next on the last. INVISIBLE rather than GONE keeps each
     * button's space, so the other button does not shift. With lastPageIndex 10 and pageindex 10,
     * Prev shows and Next hides.
     */
    private void setButtonVisible()
    {
        if(pageindex == 0)
        {
            buttonPrev.setVisibility(View.INVISIBLE);
        }
        else
        {
            buttonPrev.setVisibility(View.VISIBLE);
        }
        if(pageindex == lastPageIndex)
        {
            buttonNext.setVisibility(View.INVISIBLE);
        }
        else
        {
            buttonNext.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Maps pageindex to a drawable and sets it as the container's background. The country code is
     * read again on each call rather than cached, so the Chinese, Dutch or English choice follows
     * the current configuration.
     */
    private void setBackgroundImage()
    {
        if(!getResources().getConfiguration().locale.getCountry().equals("CN") && !getResources().getConfiguration().locale.getCountry().equals("TW") )
        {
            // Belgium and the Netherlands get Dutch pages where available
            switch (pageindex) {
                // Cases 0 to 9 use the Dutch image helpduNN for BE and NL and helpenNN otherwise,
                // where NN is pageindex plus one; for example, pageindex 3 gives helpdu04 or
                // helpen04.
                case 0:
                    if(getResources().getConfiguration().locale.getCountry().equals("BE") || getResources().getConfiguration().locale.getCountry().equals("NL") )
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpdu01));
                    }
                    else
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpen01));
                    }
                    break;
                case 1:
                    if(getResources().getConfiguration().locale.getCountry().equals("BE") || getResources().getConfiguration().locale.getCountry().equals("NL") )
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpdu02));
                    }
                    else
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpen02));
                    }
                    break;
                case 2:
                    if(getResources().getConfiguration().locale.getCountry().equals("BE") || getResources().getConfiguration().locale.getCountry().equals("NL") )
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpdu03));
                    }
                    else
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpen03));
                    }
                    break;
                case 3:
                    if(getResources().getConfiguration().locale.getCountry().equals("BE") || getResources().getConfiguration().locale.getCountry().equals("NL") )
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpdu04));
                    }
                    else
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpen04));
                    }
                    break;
                case 4:
                    if(getResources().getConfiguration().locale.getCountry().equals("BE") || getResources().getConfiguration().locale.getCountry().equals("NL") )
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpdu05));
                    }
                    else
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpen05));
                    }
                    break;
                case 5:
                    if(getResources().getConfiguration().locale.getCountry().equals("BE") || getResources().getConfiguration().locale.getCountry().equals("NL") )
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpdu06));
                    }
                    else
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpen06));
                    }
                    break;
                case 6:
                    if(getResources().getConfiguration().locale.getCountry().equals("BE") || getResources().getConfiguration().locale.getCountry().equals("NL") )
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpdu07));
                    }
                    else
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpen07));
                    }
                    break;
                case 7:
                    if(getResources().getConfiguration().locale.getCountry().equals("BE") || getResources().getConfiguration().locale.getCountry().equals("NL") )
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpdu08));
                    }
                    else
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpen08));
                    }
                    break;
                case 8:
                    if(getResources().getConfiguration().locale.getCountry().equals("BE") || getResources().getConfiguration().locale.getCountry().equals("NL") )
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpdu09));
                    }
                    else
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpen09));
                    }
                    break;
                case 9:
                    if(getResources().getConfiguration().locale.getCountry().equals("BE") || getResources().getConfiguration().locale.getCountry().equals("NL") )
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpdu10));
                    }
                    else
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpen10));
                    }
                    break;
                // Pages 10 and 11 have only English images, so BE and NL also get helpen11 and
                // helpen12.
                case 10:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpen11));
                    break;
                case 11:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpen12));
                    break;
                // All indices the clamped navigation can produce, 0 to 11, are listed above, so
                // this only guards against other values by showing the first page.
                default:
                    if(getResources().getConfiguration().locale.getCountry().equals("BE") || getResources().getConfiguration().locale.getCountry().equals("NL") )
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpdu01));
                    }
                    else
                    {
                        linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.helpen01));
                    }
                    break;
            }
        }
        else
        {
            // Chinese and Taiwanese locales stop at index 10 (help11), matching lastPageIndex =
            // 10, so no case 11 is needed.
            switch (pageindex) {
                // Each case shows help01 to help11, the number being pageindex plus one.
                case 0:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.help01));
                    break;
                case 1:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.help02));
                    break;
                case 2:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.help03));
                    break;
                case 3:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.help04));
                    break;
                case 4:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.help05));
                    break;
                case 5:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.help06));
                    break;
                case 6:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.help07));
                    break;
                case 7:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.help08));
                    break;
                case 8:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.help09));
                    break;
                case 9:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.help10));
                    break;
                case 10:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.help11));
                    break;
                // With lastPageIndex 10 the clamped indices never reach here; it falls back to the
                // first page.
                default:
                    linearlayout1.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.help01));
                    break;
            }
        }
    }
}
