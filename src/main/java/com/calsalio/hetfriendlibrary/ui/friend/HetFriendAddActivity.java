/*
 * Lets the user enter an email or mobile number, validates it, and asks the presenter to look that
 * account up. A found user opens HetUserDetailActivity in add mode, and a null user shows a tip.
 * Any lookup error opens the same screen in invite mode with the typed text. isOncLick blocks a
 * second search until a callback arrives. The screen finishes when the AddFriend event is posted
 * on RxManage, which HetUserDetailActivity does after a successful add or invite.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.Validator;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.UserBean;
import com.calsalio.ui.sdk.CommonEditText;

import rx.functions.Action1;

public class HetFriendAddActivity extends HetFriendBaseActivity<FriendPersenter, FriendModel> implements FriendConstract.FriendView  {

    Button searchButton;
    private boolean isOncLick = true;//控制查询点击事件,用户点击后需要请求接口后才能在此查询
    CommonEditText editText;

    @Override
    public void initParams() {

    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_friend_add_friend));
        setUpNavigateMode();
        searchButton = (Button) findViewById(R.id.btn_add_friend_search);
        editText = (CommonEditText) findViewById(R.id.edt_add_friend);
        editText.setmShowClearIcon(true);
        searchButton.setOnClickListener(this);
        //接受返回事件
        RxManage.getInstance().on("AddFriend", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Closes this search screen once the detail screen reports a completed add or
                // invite.
                finish();
            }
        });

    }

    public void onClick(View v){
        super.onClick(v);
        if(v.getId() == R.id.btn_add_friend_search){
            // Clicks are ignored while a lookup is pending; searchFriend sets the flag false and
            // both view callbacks set it back.
            if(isOncLick){
                String account = editText.getText().toString();
                searchFriend(account);
            }
        }
    }

    @Override
    public void onSuccess(int what, Object objects, int position){
        // Reset before checking the code, so any callback re-enables searching.
        isOncLick = true;
        if(what == 1010){
            UserBean bean = (UserBean) objects;
            if(bean == null){
                tips(getString(R.string.common_friend_user_not_exist));
            }else {
                Intent intent = new Intent(this,HetUserDetailActivity.class);
                // The "button" extra is the localized label; HetUserDetailActivity compares it
                // with the same resource to pick add or invite mode.
                intent.putExtra("user", bean);
                intent.putExtra("button",getString(R.string.common_friend_add));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onError(int what, String meg){
        isOncLick = true;
        // Any 1010 failure, a network error included, routes to the invite screen with the raw
        // typed text.
        if(what == 1010){
            //跳转到邀请页面
            Intent intent = new Intent(this,HetUserDetailActivity.class);
            intent.putExtra("userName",editText.getText().toString());
            intent.putExtra("button",getString(R.string.common_friend_user_invite));
            startActivity(intent);
        }
    }

    public int getLayoutId(){
        return R.layout.het_friend_activity_add_friend;
    }

    private void searchFriend(String account) {
        if(StringUtils.isBlank(account)){
            tips(getString(R.string.common_friend_please_enter_info));
            return;
        }
        // Input must be either an email or a mobile number; for example, "abc" fails both checks
        // and shows the error tip without sending a request.
        if(!Validator.isEmail(account) && !Validator.isMobile(account)){
            tips(getString(R.string.common_friend_enter_error_info));
            return;
        }

        mPresenter.getUserByAccount(account);
        isOncLick = false;
    }

}
