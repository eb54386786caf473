/*
 * Title bar control built on BaseControl. init inflates the title layout, finds its text, two text
 * buttons and two image buttons, and tags each button Left or Right. One shared click listener
 * serves all four, and the tag lets it tell the sides apart. getButton resolves a side plus a
 * text-or-image choice for the setters.
 */
package com.brameza.synjonessportsbracelet.module.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.R;

public class TitleBar extends BaseControl {

	private TextView titleText;
	private Button leftButton;
	private Button rightButton;
	public ImageButton leftImageButton;
	private ImageButton rightImageButton;
	private RelativeLayout leftImageContainer, backgroundLayout;
	private View bottomLine;

	public TitleBar(Context context) {
		super(context);
	}
	
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init() {
		// Called from BaseControl's constructor, so these lookups finish before any setter can
		// run; in edit mode init is skipped and the fields stay null.
		this.inflater.inflate(R.layout.control_titlebar, this);
		this.titleText = (TextView)this.findViewById(R.id.txtTitle);
		this.leftButton = (Button)this.findViewById(R.id.btnLeft);
		this.rightButton = (Button)this.findViewById(R.id.btnRight);
		this.leftImageButton = (ImageButton)this.findViewById(R.id.btnLeftImage);
		this.rightImageButton = (ImageButton)this.findViewById(R.id.btnRightImage);

		this.leftButton.setTag(TitleBarButton.Left);
		this.rightButton.setTag(TitleBarButton.Right);
		this.leftImageButton.setTag(TitleBarButton.Left);
		this.rightImageButton.setTag(TitleBarButton.Right);

        this.leftImageContainer= (RelativeLayout) this.findViewById(R.id.btnLeftImageBack);

        this.backgroundLayout= (RelativeLayout) this.findViewById(R.id.title_background_RelativeLayout);
        this.bottomLine = this.findViewById(R.id.title_bottom_line);
	}
	
	// 设置标题文本
	public void setTitle(int title)
	{
		// The title setters are the only methods here that tolerate a skipped init; the others use
		// their views directly.
		if (null != this.titleText)
			this.titleText.setText(title);
	}

	// 设置标题文本
	public void setTitle(String title)
	{
		if (null != this.titleText)
			this.titleText.setText(title);
	}
	
	// 设置所有按钮的点击事件监听
	public void setButtonClickListener(OnClickListener listener)
	{
		// In the listener, v.getTag() holds a TitleBarButton, and the text button and image button
		// on the same side share that tag.
		this.leftButton.setOnClickListener(listener);
		this.rightButton.setOnClickListener(listener);
		this.leftImageButton.setOnClickListener(listener);
		this.rightImageButton.setOnClickListener(listener);
	}
	
	public void hideRightButtons(){
		this.rightButton.setVisibility(GONE);
		this.rightImageButton.setVisibility(GONE);
	}
	public void showRightButtons(){
		this.rightButton.setVisibility(VISIBLE);
		this.rightImageButton.setVisibility(VISIBLE);
	}
	
	public void setWhiteTextColor(){
		leftButton.setTextColor(Color.WHITE);
		titleText.setTextColor(Color.WHITE);
		rightButton.setTextColor(Color.WHITE);
	}

	public void clearBackground() {
		backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
		bottomLine.setBackgroundColor(Color.TRANSPARENT);
	}

	// 设置按钮的文本
	public void setButtonText(TitleBarButton button, int sid)
	{
		Button b = this.getButton(button, false);
		if (null != b)
		{
			b.setVisibility(View.VISIBLE);
			// An id of 0 clears the text instead of being looked up as a resource. Either way the
			// button is made visible, which the String overload does not do.
			if (0 == sid)
				b.setText("");
			else
				b.setText(sid);
		}
	}
	
	// 设置按钮的文本
	public void setButtonText(TitleBarButton button, String text)
	{
		Button b = this.getButton(button, false);
		if (null != b)
			b.setText(text);
	}
	
	// 设置按钮的图像
	public void setButtonImage(TitleBarButton button, int drawable)
	{
		ImageButton ib = this.getButton(button, true);
		if (null != ib)
			ib.setImageResource(drawable);	
	}
	
	// 获取按钮对象
	private <T> T getButton(TitleBarButton button, boolean isImageButton)
	{
		View view = null;
		
		switch (button)
		{
			case Left:
				view = (isImageButton) ? this.leftImageButton : this.leftButton;
				break;
				
			case Right:
				view = (isImageButton) ? this.rightImageButton : this.rightButton;
				break;
		}
		
		// Unchecked cast: isImageButton must match the type the caller expects, for example true
		// for ImageButton, or a ClassCastException occurs at the caller's assignment.
		return (T) view;
	}
	
	public enum TitleBarButton
	{
		Left,
		Right;
	}
}
