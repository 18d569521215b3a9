/*
 * Lists saved accounts, one row per AccountInfo, each showing a string taken from the account's
 * formatted user account and passed through DESUtil.deCode. Rows are recycled through a holder
 * stored as the view's tag. The decoded text is also set as the text view's own tag, so code
 * holding that view can read back the shown value.
 */
package com.velvorix.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvorix.platform.R;
import com.velvorix.platform.userinfo.AccountInfo;
import com.velvorix.support.utils.DESUtil;

import java.util.ArrayList;

public class PlayerListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so the rows follow that list's current
     * contents.
     */
    private ArrayList<AccountInfo> accounts;

    private LayoutInflater inflater;
    private PlayerListViewHolder holder;

    public PlayerListAdapter(Context context, ArrayList<AccountInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing.
        return null == this.accounts ? 0 : this.accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated and its text view looked up only when no recycled row is given;
        // otherwise the holder is read back from the tag.
        if (null == convertView) {
            this.holder = new PlayerListViewHolder();
            this.inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = this.inflater.inflate(
                    R.layout.velvorix_agp_signin_player_list_item, null);
            this.holder.accountText = (TextView) convertView
                    .findViewById(R.id.tv_egls_account);
            convertView.setTag(this.holder);
        } else {
            this.holder = (PlayerListViewHolder) convertView.getTag();
        }

        // The formatted string is not shown as is: DESUtil.deCode runs on it first, and its result
        // is used both as the displayed text and as the tag.
        String formattedContent = this.accounts.get(position).getFormattedUserAccount(
                false, true);
        String accountContent = DESUtil.deCode(formattedContent);

        this.holder.accountText.setText(accountContent);
        this.holder.accountText.setTag(accountContent);
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it caches the single text view of one
     * row.
     */
    private static class PlayerListViewHolder {
        private TextView accountText;
    }
}
