/*
 * Shows a user's profile and a single button whose mode comes from the "button" extra. In add mode
 * it displays the looked-up UserBean and sends addFriend with its user id. In invite mode it shows
 * only the typed account and sends inviteFriend. The mode is stored as the button's localized
 * label, and onClick reads it back from the button text. A success shows a tip, finishes the
 * screen and posts the AddFriend event that closes the search screen, while an error only shows
 * the message.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.UserBean;

public class HetUserDetailActivity extends HetFriendBaseActivity<FriendPersenter, FriendModel> implements FriendConstract.FriendView  {

    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    private ImageView sexView;
    private TextView addressView;
    private Button addButton;
    private UserBean user;
    private String userName;

    @Override
    public void onSuccess(int what, Object objects, int position){
        // An add success (1008) shows the invite-sent text rather than separate added text.
        if(what == 1012){
            tips(getString(R.string.common_friend_invite_success));
        }else if(what == 1008){
            tips(getString(R.string.common_friend_invite_send));
        }
        // The post below still runs, because finish only schedules the close.
        finish();
        RxManage.getInstance().post("AddFriend",new Object());
    }

    @Override
    public void onError(int what, String meg){
        // Shows the presenter's message as-is, including the localized texts it substitutes for
        // known error codes.
        tips(meg);
    }
    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_user_detail;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.common_friend_user_detail));
        setUpNavigateMode();

        avatarView = (SimpleDraweeView) findViewById(R.id.user_center_avatar);
        nicknameView = (TextView) findViewById(R.id.friend_detail_nickname);
        sexView = (ImageView) findViewById(R.id.imageView_UserDetailSex);
        addressView = (TextView) findViewById(R.id.friend_detail_addr);
        addButton = (Button) findViewById(R.id.friend_detail_add);
        addButton.setOnClickListener(this);

        // Null in invite mode, where the search screen passes only userName.
        user = (UserBean) getIntent().getSerializableExtra("user");
        //button标识邀请或添加按钮
        String button = getIntent().getStringExtra("button");
        userName = getIntent().getStringExtra("userName");

        // The "button" extra is required; the add screen always sets it, and a missing extra would
        // throw here.
        if(button.equals(getString(R.string.common_friend_add))){
            if(user != null){
                addButton.setText(R.string.common_friend_add);
                // The avatar string is parsed as a Uri for the drawee view.
                avatarView.setImageURI(Uri.parse(user.getAvatar()));
                nicknameView.setText(user.getUserName());
                // Sex "1" shows the male icon, "2" the female icon, anything else hides the icon;
                // a null sex also hides the icon.
                if("1".equals(user.getSex())){
                    sexView.setImageResource(R.drawable.friend_add_male);
                }else if("2".equals(user.getSex())){
                    sexView.setImageResource(R.drawable.friend_add_female);
                }else{
                    sexView.setVisibility(View.INVISIBLE);
                }
                // The city is prefixed with the localized location label and a space.
                addressView.setText(getString(R.string.common_friend_location) + " " + user.getCity());

            }
        }else if(button.equals(getString(R.string.common_friend_user_invite))){
            nicknameView.setText(userName);
            addButton.setText(R.string.common_friend_user_invite);
        }
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        if(v.getId() == R.id.friend_detail_add){
            // The mode is read from the label text rather than from a flag, so the two resource
            // strings must differ.
            if(addButton.getText().equals(getString(R.string.common_friend_user_invite))){
                // A blank account sends nothing.
                if(!StringUtils.isBlank(userName)){
                    mPresenter.inviteFriend(userName);
                }
            }else if(addButton.getText().equals(getString(R.string.common_friend_add))){
                if(user != null){
                    // A null user id is sent as an empty string rather than skipping the request.
                    mPresenter.addFriend(user.getUserId() == null? "":user.getUserId());
                }
            }
        }
    }
}
