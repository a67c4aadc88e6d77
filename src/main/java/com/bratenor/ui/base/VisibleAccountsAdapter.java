/*
 * Backs a list of accounts, turning each realm-info entry into a row with its display name and an
 * optional credentials status line. A null entry in the list becomes a fixed "add account" row
 * instead. The list is supplied through updateData, which replaces the current data and tells the
 * attached list view to redraw. Account rows cache their two text views in a holder stored as the
 * view's tag, so recycled rows skip the lookups.
 */
package com.bratenor.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiOpnRealmType;

import java.util.ArrayList;

public class VisibleAccountsAdapter extends BaseAdapter implements ListAdapter {
    public VisibleAccountsAdapter(Context context) {
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        this.m_addView = this.m_inflater.inflate(R.layout.accounts_add_account_list_item, null);
    }

    public int getCount() {
        return this.m_items == null ? 0 : this.m_items.size();
    }

    public Object getItem(int position) {
        return this.m_items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A null item picks the shared add-account view; any other item gets a checkable account row,
     * either newly inflated or recycled from convertView, and is then filled from the item.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;
        WeFiOpnRealmInfo acc = (WeFiOpnRealmInfo) getItem(position);
        if (acc == null) {
            result = this.m_addView;
        } else {
            AccountViewHolder accHolder;
            // The add-account view carries no holder tag, so it can never be reused as an account
            // row. Passing it back here forces a fresh inflate rather than a failed tag cast.
            if (result == null || result == this.m_addView) {
                result = this.m_inflater.inflate(R.layout.accounts_list_item_checkable, null);
                accHolder = composeNewAccViewHolder(result);
                result.setTag(accHolder);
            } else {
                accHolder = (AccountViewHolder) result.getTag();
            }
            setAccViewHolderData(accHolder, acc);
        }
        return result;
    }

    private AccountViewHolder composeNewAccViewHolder(View convertView) {
        AccountViewHolder holder = new AccountViewHolder();
        holder.name = (TextView) convertView.findViewById(R.id.account_name);
        holder.status = (TextView) convertView.findViewById(R.id.account_status_line);
        return holder;
    }

    private void setAccViewHolderData(AccountViewHolder holder, WeFiOpnRealmInfo acc) {
        setAccListItemName(holder, acc);
        setAccListItemStatus(holder, acc);
    }

    private void setAccListItemName(AccountViewHolder holder, WeFiOpnRealmInfo accInfo) {
        holder.name.setText(accInfo.getRealmDisplayName());
        holder.name.setTextColor(this.m_context.getResources().getColor(R.color.wefiDarkGray));
    }

    private void setAccListItemStatus(AccountViewHolder holder, WeFiOpnRealmInfo accInfo) {
        boolean isColorRed = false;
        // The status line shows only for realms that have stored credentials and whose type is
        // CREDENTIALS. Every other realm hides it completely, leaving just the name.
        if (!accInfo.hasCredentials() || !accInfo.getRealmType().equals(WeFiOpnRealmType.CREDENTIALS)) {
            holder.status.setVisibility(View.GONE);
            return;
        }
        int stateStr;
        TextView textView = holder.status;
        // With valid credentials the line shows the "change" prompt in light gray; with invalid
        // ones it shows the wrong-credentials text in orange.
        if (accInfo.hasCorrectCredentials()) {
            stateStr = R.string.accountListStatusChange;
        } else {
            stateStr = R.string.accountListWrongCredentials;
            isColorRed = true;
        }
        textView.setText(stateStr);
        if (isColorRed) {
            holder.status.setTextColor(this.m_context.getResources().getColor(R.color.wefiOrange));
        } else {
            holder.status.setTextColor(this.m_context.getResources().getColor(R.color.wefiLightGray));
        }
        holder.status.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up on
     * the next redraw.
     */
    public void updateData(ArrayList<WeFiOpnRealmInfo> accList) {
        this.m_items = accList;
        notifyDataSetChanged();
    }

    private Context m_context;
    private ArrayList<WeFiOpnRealmInfo> m_items;
    private LayoutInflater m_inflater;
    /**
     * Inflated once in the constructor and returned for every null entry.
     */
    private View m_addView;

    private static class AccountViewHolder {
        TextView name;
        TextView status;

        private AccountViewHolder() {
        }
    }
}
