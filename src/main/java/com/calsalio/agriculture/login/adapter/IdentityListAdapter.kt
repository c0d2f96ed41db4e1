/*
 * Binds each AuthRoleData row of the identity list. It maps the numeric role type to a label
 * string and an icon, and fills in the nickname and phone. When showSelect is true, it colors the
 * label to show whether that role matches the identity CompanySelectHelper reports as selected.
 * The selection is read again on every bind, so a row reflects a changed selection only once it is
 * rebound.
 */
package com.calsalio.agriculture.login.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.calsalio.agriculture.bean.auth.AuthRoleData
import com.calsalio.agriculture.helper.CompanySelectHelper
import com.calsalio.agriculture.login.R
import com.calsalio.agriculture.type.TypeIdentityEnum
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter
import com.calsalio.recyclerview.recycler.RecyclerViewHolder

/**
 * 身份选择列表
 */
class IdentityListAdapter(context: Context,private var showSelect:Boolean) : BaseRecyclerAdapter<AuthRoleData>(
        context, R.layout.identify_list_item_layout
) {
    override fun HelperBindData(holder: RecyclerViewHolder?, position: Int, data: AuthRoleData?) {
        // Null data skips the whole bind, leaving the row's views as they were.
        data?.let {
            if(holder == null) return
            val identityName = holder.getView<TextView>(R.id.identity_tag_name)
            val identityImgView = holder.getView<ImageView>(R.id.identity_cover)
            // The identity is compared by reference below, which is how enum constants are
            // matched.
            var selectEnum =  CompanySelectHelper.getSelectedIdentity();
            var isSelected:Boolean = false;
            // 角色类型：1 个人，2 企业，3 政府
            when(data.roleType){
                1 ->{
                    identityName.text = mContext.getString(R.string.app_roles_personal)
                    identityImgView.setImageResource(R.mipmap.icon_identity_personal)
                  if(selectEnum === TypeIdentityEnum.TYPE_PERSONAL){
                      isSelected = true;
                  }
                }
                2 ->{
                    identityName.text = mContext.getString(R.string.app_roles_company)
                    identityImgView.setImageResource(R.mipmap.icon_identity_company)
                    if(selectEnum === TypeIdentityEnum.TYPE_COMPANY){
                        isSelected = true;
                    }
                }
                3 ->{
                    identityName.text = mContext.getString(R.string.app_roles_goverment)
                    identityImgView.setImageResource(R.mipmap.icon_identity_goverment)
                    if(selectEnum === TypeIdentityEnum.TYPE_GOVERMENT){
                        isSelected = true;
                    }
                }
            }
            holder.setText(R.id.identity_name,data.nickName)
            holder.setText(R.id.identity_phone,data.phone)
            // With showSelect false the label color is never set here, so no row is marked.
            if(showSelect){
                if(isSelected){
                    // The selected role gets main_color and every other role gets black, so a
                    // rebound row always overwrites its previous color.
                    identityName.setTextColor(mContext.getResources().getColor(R.color.main_color))
                }else{
                    identityName.setTextColor(mContext.getResources().getColor(R.color.black))
                }
            }
        }
    }


}
