/*
 * Lists every decodable image file under a Mems folder in the app's external files directory as
 * bitmaps in a vertical RecyclerView. onCreateView inflates the layout, reads the xml argument and
 * hands the RecyclerView to fillMemsFromFiles, which decodes the files and sets the adapter.
 */
package com.tormelor.hd.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelor.hd.R
import com.tormelor.hd.adapters.AdapterMemsRecyclerView
import java.io.File
import java.io.FileInputStream

class ManualMemsFragment : Fragment() {
    private lateinit var mems_fragment_title: TextView
    private lateinit var mems_fragment_ll: LinearLayout
    private var XML = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_manual_mems, container, false)
        mems_fragment_title = rootView.findViewById(R.id.mems_fragment_title)
        mems_fragment_ll = rootView.findViewById(R.id.mems_fragment_ll)

        XML = arguments?.getInt("xml") ?: 0

        val recyclerView: RecyclerView = rootView.findViewById(R.id.mems_fragment_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        fillMemsFromFiles(recyclerView)

        return rootView
    }

    private fun fillMemsFromFiles(recyclerView: RecyclerView) {
        val memsPathArray = ArrayList<Bitmap>()
        // The folder is walked top-down, including subfolders. File order comes from the file
        // system listing and is not sorted, so reversing it below only flips that order.
        val memsFolder = File(requireContext().getExternalFilesDir(null).toString() + "/Mems/")

        for (file in memsFolder.walkTopDown()) {
            if (file.isFile){
                // Every file is fully decoded into memory before the adapter is set. decodeStream
                // gives null for files that are not images, and those files are skipped.
                val bm: Bitmap? = FileInputStream(File(file.canonicalPath)).use { fis ->
                    BitmapFactory.decodeStream(fis)
                }
                if (bm != null) memsPathArray.add(bm)
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = AdapterMemsRecyclerView(memsPathArray.reversed())
    }
}
