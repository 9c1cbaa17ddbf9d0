/*
 * Shows a list of bitmaps, one per row, each placed in the iv_mem ImageView of an inflated item
 * layout, with the row count equal to the list size.
 */
package com.tormelor.hd.adapters

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.tormelor.hd.R

class AdapterMemsRecyclerView(private val mems: List<Bitmap>) :
    RecyclerView.Adapter<AdapterMemsRecyclerView.MyViewHolder>() {

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val iv_mem: ImageView = itemView.findViewById(R.id.iv_mem)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.mem_recyclerview_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        // Setting the bitmap on every bind replaces whatever a recycled holder showed before.
        holder.iv_mem.setImageBitmap(mems[position])
    }

    override fun getItemCount(): Int {

        return mems.size
    }


}
