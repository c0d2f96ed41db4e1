/*
 * Search box with two states: a non-editable entry area, and an editing area with a text field, a
 * clear button and a cancel button. The starting state comes from the search_type XML attribute
 * (default 1, editing), and setSearchType switches visibility between the two areas. Clicks on the
 * entry area, the clear button and the cancel button all go to the single onClick, which falls
 * back to built-in behaviour when no listener is set. A TextWatcher shows the clear button only
 * while the field has text and passes each change to the registered TextChangeCallback.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 自定义搜索框
 */
public class CommonSearchView extends FrameLayout implements View.OnClickListener
{

    private Context context;
    private View rootView;
    /**
     * Area shown in the non-editing state (typeNoEdit); searchContent2 is the editing area.
     */
    private View searchContent1;
    private View searchContent2;
    private EditText editText;
    private View deleteButton;
    private TextView cancelButton;
    private InputMethodManager inputMethodManager;

    /**
     * Receives every text change; when null, changes only show or hide the clear button.
     */
    private TextChangeCallback callback;
    private View.OnClickListener contentClickListener;
    private View.OnClickListener cancelClickListener;

    /**
     * Holds the current state; only typeNoEdit (0) and typeEdit (1) change which area is visible.
     */
    private int searchType;
    public final int typeNoEdit = 0;
    public final int typeEdit = 1;

    public interface TextChangeCallback
    {
        void onSearchTextChanged(CharSequence text);
    }

    public String getEidttableText()
    {
        return editText.getEditableText().toString();
    }

    @Override
    public void onClick(View v)
    {
        // With no content listener, tapping the entry area switches to editing mode; a listener
        // that has been set replaces that switch entirely.
        if (v == searchContent1)
        {
            if (null == contentClickListener)
            {
                searchType = 1;
                setSearchType(searchType);
            } else
            {
                contentClickListener.onClick(v);
            }
        } else if (v == deleteButton)
        {
            // 删除
            editText.setText("");
        } else if (v == cancelButton)
        {
            // Without a listener, cancel only clears the text; in both cases the soft keyboard is
            // hidden afterwards.
            if (cancelClickListener == null)
            {
                editText.setText("");
            } else
            {
                cancelClickListener.onClick(v);
            }
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }

    /**
     * 设置取消搜索或完成的回调，如果不设置，点击时清空搜索内容
     */
    public void setCancelBtnListener(OnClickListener cancelListener)
    {
        this.cancelClickListener = cancelListener;
    }

    /**
     * 设置取消搜索按钮的文本
     */
    public void setCancleText(String text)
    {
        cancelButton.setText(text);
    }

    public void setCommonSearchViewCallBack(TextChangeCallback callback)
    {
        this.callback = callback;
    }

    /**
     * 点击Content时的处理方式，如果没设置，默认位切换到编辑模式
     */
    public void setContentWithNoEditTextListener(OnClickListener contentListener)
    {
        this.contentClickListener = contentListener;
    }

    /**
     * Any value other than 0 or 1 is stored but leaves visibility unchanged.
     */
    public void setSearchType(int searchType)
    {
        this.searchType = searchType;
        if (this.searchType == typeNoEdit)
        {
            searchContent2.setVisibility(GONE);
            searchContent1.setVisibility(VISIBLE);
        } else if (this.searchType == typeEdit)
        {
            searchContent2.setVisibility(VISIBLE);
            searchContent1.setVisibility(GONE);
        }
    }

    public CommonSearchView(Context context)
    {
        this(context, null);
    }

    public CommonSearchView(Context context, AttributeSet set)
    {
        this(context, set, 0);
    }

    public CommonSearchView(Context context, AttributeSet set, int defStyleAttr)
    {
        super(context, set, 0);
        init(context, set);
    }

    private void init(Context context, AttributeSet set)
    {
        // Without XML attributes the view starts in editing mode (1), the same as the attribute
        // default.
        if (null != set)
        {
            TypedArray arr = context.obtainStyledAttributes(set, R.styleable.SearchView);
            searchType = arr.getInt(R.styleable.SearchView_search_type, 1);
            // recycle returns the TypedArray to the framework, so it must not be read after this
            // line.
            arr.recycle();
        } else
        {
            searchType = 1;
        }
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflated with this view as parent but not attached, then added explicitly, so the
        // layout's own layout params are kept.
        rootView = LayoutInflater.from(context).inflate(R.layout.common_search_view, this, false);
        addView(rootView);
        searchContent1 = rootView.findViewById(R.id.search_content1);
        searchContent2 = rootView.findViewById(R.id.search_content2);
        editText = (EditText) rootView.findViewById(R.id.search_edit);
        deleteButton = rootView.findViewById(R.id.search_delete);
        cancelButton = (TextView) rootView.findViewById(R.id.search_cancel);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchContent1.setOnClickListener(this);
        // Starts hidden because the field starts empty; the watcher below keeps this in step with
        // the text.
        deleteButton.setVisibility(GONE);
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Example: typing "a" gives s a length of 1, so the clear button appears; clearing
                // back to "" hides it again.
                int visibility = GONE;
                if (s != null && s.length() > 0)
                {
                    visibility = VISIBLE;
                }
                deleteButton.setVisibility(visibility);
                if (callback != null)
                {
                    callback.onSearchTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // Applied last, after every view is found, because setSearchType changes the visibility of
        // both content areas.
        setSearchType(searchType);
    }

}
