/*
 * Shows one row per cookie host. Each row has a clear button that opens a yes/no dialog and, on
 * yes, clears that host's cookies through EasyHttp. Each row also has a nested, wrapping flexbox
 * list of that host's cookies, fed from a repository LiveData that is observed with the activity
 * as lifecycle owner. The view holder keeps that LiveData so a later bind can detach its observers
 * first.
 */
package com.cyvofen.easyhttp.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.cyvofen.easyhttp.EasyHttp
import com.cyvofen.easyhttp.R
import com.cyvofen.easyhttp.adapter.model.EasyHttpCookieHostItemViewModel
import com.cyvofen.easyhttp.database.dto.CookieHostDTO
import com.cyvofen.easyhttp.database.repository.HttpCookiesRepository
import com.cyvofen.easyhttp.databinding.EasyHttpRvItemCookieHostBinding
import com.cyvofen.easyhttp.utils.CommonUtils.Companion.setOnSingleClick

class EasyHttpCookieHostAdapter constructor(private val activity: AppCompatActivity) :
    ListAdapter<CookieHostDTO, ViewHolder>(recordDiff) {

    companion object {

        private val recordDiff = object : DiffUtil.ItemCallback<CookieHostDTO>() {
            // Rows are matched by host string, so a host keeps its row across list updates.
            override fun areItemsTheSame(
                oldItem: CookieHostDTO,
                newItem: CookieHostDTO
            ) =
                oldItem.host == newItem.host


            // Only a changed cookieCount marks a row as changed and causes a rebind. Equal counts
            // leave the row as it is.
            override fun areContentsTheSame(
                oldItem: CookieHostDTO,
                newItem: CookieHostDTO
            ): Boolean =
                oldItem.cookieCount == newItem.cookieCount
        }
    }

    class ItemViewHolder(val itemBinding: EasyHttpRvItemCookieHostBinding) :
        ViewHolder(itemBinding.root) {
        /**
         * This is the LiveData from this holder's latest bind. It is star-projected because only
         * removeObservers is called on it. It is null until the first bind.
         */
        var cookiesLive: LiveData<*>? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ItemViewHolder(
            EasyHttpRvItemCookieHostBinding.inflate(
                LayoutInflater.from(activity), parent, false
            )
        )

    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val itemBinding = (viewHolder as ItemViewHolder).itemBinding
        val item = getItem(position)
        itemBinding.itemViewModel = EasyHttpCookieHostItemViewModel(item)

        itemBinding.ivClear.apply {
            // The listener captures the bound item, so the dialog and the clear call use the host
            // from that bind.
            setOnSingleClick {
                AlertDialog.Builder(activity, R.style.EasyHttpAlertDialogTheme)
                    .setTitle(R.string.easy_http_notice)
                    .setMessage(
                        activity.getString(R.string.easy_http_cookies_host_clear_notice) + " "
                                + item.host + "."
                    )
                    .setPositiveButton(
                        R.string.easy_http_yes
                    ) { _, _ -> EasyHttp.clearCookies(activity, item.host) }
                    .setNegativeButton(
                        R.string.easy_http_no
                    ) { _, _ -> }
                    .show()
            }
        }

        // Create a LayoutManager for the RecyclerView.
        val flexboxLayoutManager = FlexboxLayoutManager(activity).apply {
            // Cookie views run left to right, wrap onto new lines when a line fills, and pack at
            // the start.
            this.flexDirection = FlexDirection.ROW
            this.flexWrap = FlexWrap.WRAP
            this.justifyContent = JustifyContent.FLEX_START
        }
        // Bind the RecyclerView with the LayoutManager.
        itemBinding.rvCookies.layoutManager = flexboxLayoutManager

        // Every bind creates a new nested adapter. Its list stays empty until the LiveData emits.
        val easyHttpCookieAdapter = EasyHttpCookieAdapter(activity)
        itemBinding.rvCookies.adapter = easyHttpCookieAdapter
        val holder = viewHolder as ItemViewHolder
        // This removes the activity's observers from the previous bind's LiveData, so an older
        // observer no longer submits cookies for a host this row has stopped showing. On the first
        // bind nothing is removed.
        holder.cookiesLive?.removeObservers(activity)
        val cookiesLive = HttpCookiesRepository(activity).findLiveByHost(item.host)
        holder.cookiesLive = cookiesLive
        // The observer is tied to the activity's lifecycle, not the row's, so it stays active
        // until the next rebind removes it or the activity is destroyed.
        cookiesLive.observe(activity) {
            easyHttpCookieAdapter.submitList(it)
        }
    }
}
