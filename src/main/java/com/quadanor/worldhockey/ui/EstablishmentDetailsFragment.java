/*
 * Shows the details of one establishment loaded by EstablishmentsLoader. onCreateView inflates the
 * layout, builds the image display options, turns on the activity's indeterminate progress and
 * starts loader 0 with the fragment arguments. onLoadFinished passes the first CategoryDetails to
 * updateUI, which fills the info text, the photo pager and rows for websites, emails, addresses
 * and working time. The action bar background and title start fully transparent and fade in
 * through the scroll listener as the photo header scrolls away. That listener reads the drawable
 * and spannable title that updateUI creates, and updateUI is also where the listener is attached.
 * Contact rows send an analytics event before opening a browser, mail app, dialer or map.
 */
package com.quadanor.worldhockey.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.Utils;
import com.quadanor.worldhockey.WorldHockeyApplication;
import com.quadanor.worldhockey.entities.Address;
import com.quadanor.worldhockey.entities.CategoryDetails;
import com.quadanor.worldhockey.entities.Param;
import com.quadanor.worldhockey.loaders.EstablishmentsLoader;
import com.quadanor.worldhockey.utils.LogUtils;
import com.quadanor.worldhockey.views.AlphaForegroundColorSpan;
import com.quadanor.worldhockey.views.CirclePageIndicator;
import com.quadanor.worldhockey.views.NotifyingScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class EstablishmentDetailsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<CategoryDetails>> {

    private static final String TAG = LogUtils.makeLogTag(EstablishmentDetailsFragment.class);

    private TextView mInfo;
    private ViewGroup mContainer;
    private NotifyingScrollView mScroll;
    private Drawable mActionBarBackgroundDrawable;
    private SpannableString mSpannableString;
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private View mPhotos;
    private View mNoPhotos;
    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    /**
     * Set to true only when the loaded details have id 44 and never set back to false here. It
     * switches drawables, colors and row layouts to the dark variant throughout updateUI.
     */
    private boolean isBlackHallBar;

    // Fades in the action bar background and title as the photo header scrolls away
    private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {

        @Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            // The scroll distance over which the fade runs: pager height minus action bar height,
            // so the fade ends when the bar reaches the bottom of the photos.
            final int headerHeight = mPager.getHeight() - ((ActionBarActivity) getActivity()).getSupportActionBar().getHeight();
            // Scroll offset clamped to 0..headerHeight and scaled to 0..1, so negative overscroll
            // counts as 0. For example, a header of 400 px and t = 100 give 0.25, which becomes an
            // alpha of 63.
            final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
            final int newAlpha = (int) (ratio * 255);
            mActionBarBackgroundDrawable.setAlpha(newAlpha);
            // The title stays invisible until the ratio reaches 0.8 and then rises linearly to
            // fully opaque at 1. For example, a ratio of 0.9 gives 5 * 0.9 - 4 = 0.5.
            setTitleAlpha(clamp(5.0F * ratio - 4.0F, 0.0F, 1.0F));
        }
    };
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_establishment_details, container, false);

        // Used by ImageAdapter for every page. The same placeholder is shown while loading, for an
        // empty URI and on failure, and loaded bitmaps are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_catalog_picture)
                .showImageForEmptyUri(R.drawable.default_catalog_picture)
                .showImageOnFail(R.drawable.default_catalog_picture)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        mInfo = (TextView) view.findViewById(R.id.info);
        // The LinearLayout that updateUI fills with contact rows and spacer views.
        mContainer = (LinearLayout) view.findViewById(R.id.container);
        mScroll = (NotifyingScrollView) view.findViewById(R.id.scroll);
        mPhotos = view.findViewById(R.id.photos);
        mNoPhotos = view.findViewById(R.id.no_photo);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        ((ActionBarActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(true);
        // The fragment arguments reach onCreateLoader, which builds the EstablishmentsLoader.
        // Results arrive in onLoadFinished, which hides the progress indicator again.
        getLoaderManager().initLoader(0, getArguments(), this);

        return view;
    }

    /**
     * Rebuilds the whole screen from one details object. Rows are added in a fixed order:
     * websites, a spacer, emails, a spacer, addresses, a spacer, then working time.
     */
    private void updateUI(final CategoryDetails data) {
        // Clears earlier rows so that a second delivery of loader data does not duplicate them.
        mContainer.removeAllViews();

        // Only id 44 selects the dark theme, and the window background is swapped for it as well.
        if (data.id == 44) {
            isBlackHallBar = true;
            getActivity().getWindow().setBackgroundDrawableResource(R.drawable.black_hall_bg);
        }

        mActionBarBackgroundDrawable =
                isBlackHallBar
                        ? getResources().getDrawable(R.drawable.bhb_action_bar_bg)
                        : getResources().getDrawable(R.drawable.ab_solid_hockey);

        // The background starts fully transparent, and the scroll listener raises its alpha.
        if (mActionBarBackgroundDrawable != null) {
            mActionBarBackgroundDrawable.setAlpha(0);
        }
        ((ActionBarActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        mScroll.setOnScrollChangedListener(mOnScrollChangedListener);

        // The span and spannable title must exist before setTitleAlpha, both here and in the
        // scroll listener, because that method uses them.
        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(Color.WHITE);
        mSpannableString = new SpannableString(data.name);
        setTitleAlpha(0.0F);

        mImageLoader = ImageLoader.getInstance();

        mInfo.setBackgroundColor(
                isBlackHallBar
                ? getResources().getColor(R.color.bhb_color)
                : getResources().getColor(android.R.color.white)
        );
        if (isBlackHallBar) {
            mInfo.setTextColor(getResources().getColor(android.R.color.white));
        }

        List<Param> params = data.getParams();
        int paramSize = params.size();
        // Builds HTML in which each parameter's name is bold and colored, followed by a line break
        // and its value. A blank line separates parameters, except after the last one.
        if (!params.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Param param : params) {
                stringBuilder.append(isBlackHallBar ? "<b><font color=\"#61a7c4\">" : "<b><font color=\"#40819c\">").append(param.name).append("</font></b><br>");
                stringBuilder.append(param.value);
                if (params.indexOf(param) != paramSize - 1) {
                    stringBuilder.append("<br><br>");
                }
            }
            // The info view is made visible only when there is at least one parameter; otherwise
            // it keeps its layout default.
            mInfo.setVisibility(View.VISIBLE);
            mInfo.setText(Html.fromHtml(stringBuilder.toString()));
        }

        // The pager and indicator are set up only for a non-empty image list. A null or empty list
        // hides the photo section and shows the no-photo view instead.
        if ((data.images != null) && (!data.images.isEmpty())) {
            mPager.setAdapter(new ImageAdapter(getActivity(), data.images));

            mIndicator.setViewPager(mPager);
            mIndicator.setSnap(true);
            mIndicator.setStrokeColor(getResources().getColor(R.color.custom_circle_indicator_stroke_color));
            mPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the outer scroll view from taking over the gesture so that horizontal
                    // swipes reach the pager. Returning false lets the pager still handle the
                    // event itself.
                    mScroll.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } else {
            mPhotos.setVisibility(View.GONE);
            mNoPhotos.setVisibility(View.VISIBLE);
        }

        // Adds one link row per non-empty website; empty strings are skipped.
        for (final String website : data.websites) {
            if (!TextUtils.isEmpty(website)) {
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(isBlackHallBar ? R.layout.item_bhb_info : R.layout.item_info, null, false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.default_textview_height));
                tv.setLayoutParams(layoutParams);
                tv.setCompoundDrawablesWithIntrinsicBounds(isBlackHallBar ? R.drawable.ic_website_light : R.drawable.ic_website, 0, 0, 0);
                tv.setTextColor(getResources().getColor(R.color.link_text_color));
                tv.setText(website);

                final StringBuilder url = new StringBuilder();
                if (!(website.startsWith("http://") || website.startsWith("https://"))) {
                    url.append("http://").append(website);
                } else {
                    url.append(website);
                }

                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Tracker tracker = ((WorldHockeyApplication)getActivity().getApplication()).getTracker(
                                WorldHockeyApplication.TrackerName.APP_TRACKER);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Details View")
                                .setAction("Website Click")
                                .setLabel(website)
                                .setValue(0)
                                .build());
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url.toString()));
                        startActivity(browserIntent);
                    }
                });
                mContainer.addView(tv);
            }
        }
        // At this point only website rows can be in the container, so the spacer appears only if
        // at least one website row was added.
        if (mContainer.getChildCount() > 0) {
            View paddingView = new View(getActivity());
            paddingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.default_padding)));
            mContainer.addView(paddingView);
        }

        // Tracks whether any email row was actually added, because the list may contain only empty
        // strings.
        boolean emailsExist = false;
        if (!data.emails.isEmpty()) {
            for (final String email : data.emails) {
                if (!TextUtils.isEmpty(email)) {
                    emailsExist = true;
                    TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(isBlackHallBar ? R.layout.item_bhb_info : R.layout.item_info, null, false);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelOffset(R.dimen.default_textview_height));
                    tv.setLayoutParams(layoutParams);
                    tv.setCompoundDrawablesWithIntrinsicBounds(isBlackHallBar ? R.drawable.ic_email_light : R.drawable.ic_email, 0, 0, 0);
                    tv.setTextColor(getResources().getColor(R.color.link_text_color));
                    tv.setText(email);
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Tracker tracker = ((WorldHockeyApplication)getActivity().getApplication()).getTracker(
                                    WorldHockeyApplication.TrackerName.APP_TRACKER);
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Details View")
                                    .setAction("Email Click")
                                    .setLabel(email)
                                    .setValue(0)
                                    .build());
                            // ACTION_SEND of type text/plain, with the address in EXTRA_EMAIL,
                            // lets the user choose a sending app with the recipient prefilled.
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                            startActivity(intent);
                        }
                    });
                    mContainer.addView(tv);
                }
            }
        }
        if (emailsExist) {
            View paddingView = new View(getActivity());
            paddingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.default_padding)));
            mContainer.addView(paddingView);
        }

        for (final Address address : data.getAddresses()) {
            // Formats a copy of the phone list so that address.phones stays unchanged. The click
            // listeners capture this copy.
            final List<String> phones = new ArrayList<String>(address.phones);
            ListIterator<String> iterator = phones.listIterator();

            while (iterator.hasNext()) {
                // set replaces the element that next just returned, so the list is formatted in
                // place.
                iterator.set(formatPhone(iterator.next()));
            }

            // Only addresses with text get a row. An address with empty text is skipped along with
            // its phones.
            if (!TextUtils.isEmpty(address.text)) {
                LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(isBlackHallBar ? R.layout.item_bhb_info_address : R.layout.item_info_address, null, false);
                final TextView tv = (TextView) ll.findViewById(R.id.address_line);
                final View phoneView = ll.findViewById(R.id.phone_line);
                final View addressView = ll.findViewById(R.id.address_btn);
                phoneView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Tracker tracker = ((WorldHockeyApplication)getActivity().getApplication()).getTracker(
                                WorldHockeyApplication.TrackerName.APP_TRACKER);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Details View")
                                .setAction("Phone Button Click")
                                .setLabel("Click")
                                .setValue(0)
                                .build());
                        // If no app can handle ACTION_DIAL, the click only records the analytics
                        // event.
                        if (Utils.isIntentAvailable(getActivity(), Intent.ACTION_DIAL)) {
                            // With several numbers the user picks one from a dialog, and a single
                            // number is dialed directly. With no numbers nothing is dialed.
                            if (phones.size() > 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setItems(phones.toArray(new CharSequence[phones.size()]), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Tracker tracker = ((WorldHockeyApplication)getActivity().getApplication()).getTracker(
                                                WorldHockeyApplication.TrackerName.APP_TRACKER);
                                        tracker.send(new HitBuilders.EventBuilder()
                                                .setCategory("Details View")
                                                .setAction("Phone Click")
                                                .setLabel(phones.get(i).trim())
                                                .setValue(0)
                                                .build());
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // but does not place the call.
                                        String uri = "tel:" + phones.get(i).trim();
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(Uri.parse(uri));
                                        startActivity(intent);
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else if (phones.size() == 1) {
                                tracker = ((WorldHockeyApplication)getActivity().getApplication()).getTracker(
                                        WorldHockeyApplication.TrackerName.APP_TRACKER);
                                tracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Details View")
                                        .setAction("Phone Click")
                                        .setLabel(phones.get(0).trim())
                                        .setValue(0)
                                        .build());
                                String uri = "tel:" + phones.get(0).trim();
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse(uri));
                                startActivity(intent);
                            }
                        }
                    }
                });

                // MapActivity receives the full address list, including addresses without text,
                // plus this address's position in it. That position is found with indexOf on this
                // copy.
                final ArrayList<Address> addresses = new ArrayList<Address>(data.getAddresses());

                addressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker tracker = ((WorldHockeyApplication)getActivity().getApplication()).getTracker(
                                WorldHockeyApplication.TrackerName.APP_TRACKER);
                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Details View")
                                .setAction("Address Click")
                                .setLabel("Address")
                                .setValue(0)
                                .build());
                        Intent intent = new Intent(getActivity(), MapActivity.class);
                        intent.putExtra(Constants.Extra.PLACE_ADDRESS, addresses);
                        intent.putExtra("position", addresses.indexOf(address));
                        startActivity(intent);
                    }
                });

                tv.setText(address.text);
                mContainer.addView(ll);
            }
        }

        // Adds a spacer whenever any address exists, even if none of them had text and so no
        // address row was added.
        if (!data.getAddresses().isEmpty()) {
            View paddingView = new View(getActivity());
            paddingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.default_padding)));
            mContainer.addView(paddingView);
        }
        // The working-time row is plain text, with no link color and no click handler.
        if (!TextUtils.isEmpty(data.worktime)) {
            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(isBlackHallBar ? R.layout.item_bhb_info : R.layout.item_info, null, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.default_textview_height));
            tv.setLayoutParams(layoutParams);
            tv.setCompoundDrawablesWithIntrinsicBounds(isBlackHallBar ? R.drawable.ic_working_time_light : R.drawable.ic_working_time, 0, 0, 0);
            tv.setText(data.worktime);
            mContainer.addView(tv);
        }
    }

    /**
     * Updates the span's alpha, reapplies it across the whole title and sets the title again so
     * the action bar redraws. It needs the span and spannable string created in updateUI.
     */
    private void setTitleAlpha(float alpha) {
        mAlphaForegroundColorSpan.setAlpha(alpha);
        mSpannableString.setSpan(mAlphaForegroundColorSpan, 0, mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(mSpannableString);
    }

    /**
     * Limits value to the range min..max. For example, clamp(-1.5, 0, 1) returns 0 and clamp(0.5,
     * 0, 1) returns 0.5.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Parses the number with "BY" as the default region, so numbers without a country code are
     * read as belonging to that region, and returns it in INTERNATIONAL format. If parsing fails,
     * it logs the number and returns it unchanged.
     */
    private String formatPhone(String phone) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        String s = phone;
        try {
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(phone, "BY");
            s = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            LogUtils.LOGE(TAG, "Error while parsing phone: " + phone);
        }
        return s;
    }

    @Override
    public Loader<List<CategoryDetails>> onCreateLoader(int id, Bundle args) {
        return new EstablishmentsLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<List<CategoryDetails>> loader, List<CategoryDetails> data) {
        // Only the first result is shown. A null or empty result leaves the screen as it is, but
        // the progress indicator is still hidden.
        if (data != null && data.size() > 0) {
            updateUI(data.get(0));
        }
        ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onLoaderReset(Loader<List<CategoryDetails>> loader) { }

    /**
     * Supplies one ImageView per image URL and loads it asynchronously through the fragment's
     * mImageLoader and options. updateUI assigns mImageLoader before it creates this adapter.
     */
    private class ImageAdapter extends PagerAdapter {
        Context context;
        List<String> mImages;

        public ImageAdapter(Context context, List<String> data) {
            this.context = context;
            this.mImages = data;
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            ImageView v = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_gallery_image, container, false);
            mImageLoader.displayImage(mImages.get(position), v, options);
            // instantiateItem returns the view itself, so isViewFromObject can match pages by
            // identity.
            container.addView(v, 0);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }
}
