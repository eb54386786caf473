/*
 * Buffers title bar settings until a TitleBar is attached. Each setter writes straight to the bar
 * once one is held; before that, it stores the value in a field. setTitleBar accepts only the
 * first non-null bar and at once replays the stored values through applyPending. After that, the
 * stored fields are no longer read.
 */
package com.brameza.synjonessportsbracelet.module.util;

public class TitleBarDelegate
{
    /**
     * Null until setTitleBar runs; it is package-private, so classes in this package can read it
     * directly.
     */
    TitleBar    titleBar             = null;
    
    private String title             = "";
    
    private int    titleResId        = 0;
    
    private int    leftTextRes       = 0;
    
    private int    leftButtonRes     = 0;
    
    private String leftText          = "";
    
    private int    rightTextRes      = 0;
    
    private int    rightButtonRes    = 0;
    
    private String rightText         = "";
    
    private boolean    transparentBackground = false;
    
    private boolean    rightButtonsHidden = false;
    
    private boolean    whiteText        = false;
    
    /**
     * 获取titleBar引用
     */
    public void setTitleBar(TitleBar titleBarInput)
    {
        // Any later bar is ignored, so the pending values are replayed at most once.
        if (null == titleBar && null != titleBarInput)
        {
            titleBar = titleBarInput;
            applyPending();
        }
    }
    
    public boolean hasTitleBar()
    {
        return titleBar != null;
    }
    
    /**
     * 判断是否已获取titleBar的引用，如果有则立刻生效，否则事先保存值
     */
    public void setTitle(String titleInput)
    {
        // A null is ignored whether or not a bar is attached, so it never clears a stored title.
        if (null == titleInput)
        {
            return;
        }
        
        if (null == titleBar)
        {
            title = titleInput;
        }
        else
        {
            titleBar.setTitle(titleInput);
        }
    }
    
    public void setLeftButtonRes(int leftButtonResInput)
    {
        // A stored 0 counts as unset at replay time, because applyPending only applies positive
        // resource IDs.
        if (null == titleBar)
        {
            leftButtonRes = leftButtonResInput;
        }
        else
        {
            titleBar.setButtonImage(TitleBar.TitleBarButton.Left, leftButtonResInput);
        }
    }
    
    public void dismiss()
    {
        // Before a bar is attached, this only resets the pending hidden flag; afterwards, it shows
        // the right buttons on the bar.
        if (null == titleBar)
        {
            rightButtonsHidden = false;
        }
        else
        {
            titleBar.showRightButtons();
        }
    }
    
    public void setRightText(String rightTextInput)
    {
        if (null == rightTextInput)
        {
            return;
        }
        
        if (null == titleBar)
        {
            rightText = rightTextInput;
        }
        else
        {
            titleBar.setButtonText(TitleBar.TitleBarButton.Right, rightTextInput);
        }
    }
    
    public void setRightButtonRes(int resId)
    {
        if (null == titleBar)
        {
            rightButtonRes = resId;
        }
        else
        {
            titleBar.setButtonImage(TitleBar.TitleBarButton.Right, resId);
        }
    }
    
    private void applyPending()
    {
        // An empty string counts as unset for the text fields.
        if (!title.equals(""))
        {
            titleBar.setTitle(title);
        }
        
        // Order matters where two fields fill the same slot. A positive titleResId is applied
        // after title and wins. leftText and rightText come after their resource IDs and win.
        if (titleResId > 0)
        {
            titleBar.setTitle(titleResId);
        }
        
        if (leftTextRes > 0)
        {
            titleBar.setButtonText(TitleBar.TitleBarButton.Left, leftTextRes);
        }
        
        if (!leftText.equals(""))
        {
            titleBar.setButtonText(TitleBar.TitleBarButton.Left, leftText);
        }
        
        if (leftButtonRes > 0)
        {
            titleBar.setButtonImage(TitleBar.TitleBarButton.Left, leftButtonRes);
        }
        
        if (rightTextRes > 0)
        {
            titleBar.setButtonText(TitleBar.TitleBarButton.Right, rightTextRes);
        }
        
        if (!rightText.equals(""))
        {
            titleBar.setButtonText(TitleBar.TitleBarButton.Right, rightText);
        }
        
        if (rightButtonRes > 0)
        {
            titleBar.setButtonImage(TitleBar.TitleBarButton.Right, rightButtonRes);
        }
        
        // The flags act only when true; a false flag leaves the bar's current state alone.
        if (transparentBackground)
        {
            titleBar.clearBackground();
        }
        
        if (rightButtonsHidden)
        {
            titleBar.hideRightButtons();
        }
        
        if (whiteText)
        {
            titleBar.setWhiteTextColor();
        }
    }
    
}
