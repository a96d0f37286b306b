/*
 * Shows a clickable banner of two text lines over a background image, and opens its link in
 * WebViewActivity when tapped. The owner must set uri, backgroundImageId, text1 and text2 before
 * the activity is created: onActivityCreated copies them into the views at that point, and onClick
 * reads them at tap time. When the banner with the car park banner id is tapped, it also calls
 * OmnitureUtil before opening the link.
 */
package com.veltenia.air.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenia.air.R;
import com.veltenia.air.activity.WebViewActivity;
import com.veltenia.air.utils.OmnitureUtil;

public class BannerFragment extends Fragment implements View.OnClickListener {

	private Uri uri;
    private int backgroundImageId;
    private String text1;
    private String text2;

    /**
     * Extra keys under which onClick passes the two text lines to WebViewActivity.
     */
    public static final String TEXT_LINE_1 = "text1";

    public static final String TEXT_LINE_2 = "text2";

    /** Log Tag */
	private static final String TAG = BannerFragment.class.getSimpleName();
	
	/** This method is executed when the fragment is created */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}
		
	/** Here we will embed the fragment in the container of the already existing main Activity */
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		
		// The whole inflated view is the click target, so a tap anywhere on the banner reaches
		// onClick.
		View view = inflater.inflate(R.layout.banner_fragment_layout, container, false);
		view.setOnClickListener(this);
		return view;
	}
	
	/** This method is executed after the activity is created */
    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	Log.d(TAG, "onActivityCreated");	
        super.onActivityCreated(savedInstanceState);

        // Finds the view in the activity that carries this fragment's id, and looks up the text
        // and image children under it.
        View v = getActivity().findViewById(getId());
        TextView t1 = (TextView)v.findViewById(R.id.text1);
        t1.setText(text1);

        TextView t2 = (TextView)v.findViewById(R.id.text2);
        t2.setText(text2);

        ImageView img = (ImageView)v.findViewById(R.id.image);
        // backgroundImageId must be a valid drawable resource id; at its default of zero the
        // resource lookup throws.
        img.setImageDrawable(getResources().getDrawable(backgroundImageId));
    }

    /*
     * Opens the banner's link in a web view, passing along both text lines.
     */
    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick view " + view.getId());

        View v = getActivity().findViewById(getId());
        TextView t1 = (TextView)v.findViewById(R.id.text1);
        TextView t2 = (TextView)v.findViewById(R.id.text2);
        ImageView img = (ImageView)v.findViewById(R.id.image);

        // These lines only log sizes and have no effect on the views.
        Log.d(TAG, t1.getText() + " size: " + v.getHeight() + " : " + v.getWidth());
        Log.d(TAG, t1.getText() + " t1 size: " + t1.getHeight() + " : " + t1.getWidth());
        Log.d(TAG, t1.getText() + " img size: " + img.getHeight() + " : " + img.getWidth());

        // Only the fragment whose id is the car park banner id calls prepare and then
        // trackAndClearVars before the web view opens.
        if (getId() == R.id.carpark_banner) {
            OmnitureUtil.prepare("parking:book cark parking", "parking");
            OmnitureUtil.trackAndClearVars();
        }

        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        
        // The link goes in as the intent data and both text lines go in as extras, for
        // WebViewActivity to read.
        intent.setData(uri);
        intent.putExtra(TEXT_LINE_1, text1);
        intent.putExtra(TEXT_LINE_2, text2);

        getActivity().startActivity(intent);
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

	public int getBackgroundImageId() {
		return backgroundImageId;
	}

	public void setBackgroundImageId(int backgroundImageId) {
		this.backgroundImageId = backgroundImageId;
	}

	public String getText1() {
		return text1;
	}

	public void setText1(String t1) {
		this.text1 = t1;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String t2) {
		this.text2 = t2;
	}
}
