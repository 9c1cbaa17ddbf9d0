/*
 * Shows a menu of guide sections and instruction buttons, turns each tapped view into a resource
 * id or a small marker code, and navigates to a detail fragment with that value in the "xml"
 * argument. onCreateView loads settings, binds the views and wires nearly all of them to the
 * shared oclButton listener. It also reveals "new" badges named in a string resource and greys out
 * sections when the stored version is 1. oclButton asks whatIsPresedButton for the code, which
 * depends on ver as read in onCreateView. The mems section may first download content in a
 * background coroutine, guarded by memsOpening, while btn_mem_plus compares server and local mems
 * status and then downloads, shows a rewarded ad or opens an info dialog.
 */
package com.tormelor.hd.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.tormelor.hd.R
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.dialogs.DialogInfo
import com.tormelor.hd.models.DialogInfoData
import com.tormelor.hd.units.AdDisplay
import com.tormelor.hd.units.FirebaseOperations
import com.tormelor.hd.useCases.FirebaseStorageUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class ManualButtonsFragment : Fragment() {
    private val preferences: Preferences by inject()
    /**
     * Game version selector compared against 1 and 2 throughout. It stays 2 until onCreateView
     * reads preferences. Any other value takes the else branches, so with ver 3 btnMods gives
     * mods_d2, btnRunes gives d2_runes, and the d2-only sections show the for_d2 toast.
     */
    private var ver : Int = 2
    private lateinit var ll4_meta:LinearLayout
    private lateinit var cl4_mems: ConstraintLayout
    private lateinit var ll4_roles:LinearLayout
    private lateinit var ll4_neutrals:LinearLayout
    private lateinit var ll4_warding:LinearLayout
    private lateinit var ll4_new_patch:LinearLayout
    private lateinit var ll4_faq:LinearLayout
    private lateinit var tv4_meta: TextView
    private lateinit var tv4_mems: TextView
    private lateinit var tv4_roles: TextView
    private lateinit var tv4_neutrals: TextView
    private lateinit var tv4_warding: TextView
    private lateinit var tv4_new_patch: TextView
    private lateinit var tv4_faq: TextView
    private lateinit var btn_mem_plus: Button
    private lateinit var btnSlovar: Button
    private lateinit var btnTips: Button
    private lateinit var btnMods: Button
    private lateinit var btnRunes: Button
    private lateinit var btnFarm: Button
    private lateinit var tv4_title: TextView
    private lateinit var ll4: LinearLayout
    /**
     * Set on the main thread and cleared in the IO coroutine's finally block, hence Volatile.
     * While it is true, repeated taps on the mems section return early instead of starting another
     * download and navigation.
     */
    @Volatile private var memsOpening = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // load settings and apply locale
        preferences.load(requireContext())
        // Settings are loaded and the locale applied before the layout is inflated and resources
        // are read further down.
        preferences.useLocale()

        // Inflate the layout for this fragment
        val view =  inflater.inflate(R.layout.fragment_manual_buttons, container, false)

        ll4_meta = view.findViewById(R.id.ll4_meta)
        cl4_mems = view.findViewById(R.id.cl4_mems)
        tv4_meta= view.findViewById(R.id.tv4_meta)
        tv4_mems= view.findViewById(R.id.tv4_mems)
        ll4_roles = view.findViewById(R.id.ll4_roles)
        tv4_roles = view.findViewById(R.id.tv4_roles)
        ll4_warding = view.findViewById(R.id.ll4_warding)
        tv4_warding = view.findViewById(R.id.tv4_warding)
        ll4_new_patch = view.findViewById(R.id.ll4_new_patch)
        tv4_new_patch = view.findViewById(R.id.tv4_new_patch)
        ll4_neutrals = view.findViewById(R.id.ll4_neutrals)
        tv4_neutrals = view.findViewById(R.id.tv4_neutrals)
        ll4_faq = view.findViewById(R.id.ll4_faq)
        tv4_faq = view.findViewById(R.id.tv4_faq)
        btn_mem_plus = view.findViewById(R.id.btn_mem_plus)

        // Each container and its text view share one listener, so a tap on either resolves to the
        // same section in whatIsPresedButton.
        ll4_meta.setOnClickListener(oclButton)
        cl4_mems.setOnClickListener(oclButton)
        tv4_meta.setOnClickListener(oclButton)
        tv4_mems.setOnClickListener(oclButton)
        ll4_roles.setOnClickListener(oclButton)
        tv4_roles.setOnClickListener(oclButton)
        ll4_neutrals.setOnClickListener(oclButton)
        tv4_neutrals.setOnClickListener(oclButton)
        ll4_warding.setOnClickListener(oclButton)
        tv4_warding.setOnClickListener(oclButton)
        ll4_new_patch.setOnClickListener(oclButton)
        tv4_new_patch.setOnClickListener(oclButton)
        ll4_faq.setOnClickListener(oclButton)
        tv4_faq.setOnClickListener(oclButton)
        // This button gets its own listener and never goes through the section navigation in
        // oclButton.
        btn_mem_plus.setOnClickListener(oclGetMemsFromFB)

        // Badges are chosen by substring match on this string resource, so a value containing
        // "meta" reveals tv4_meta_new. Any key that appears inside another word also matches.
        val noticeNew= resources.getText(R.string.new_content)
        if(noticeNew.contains("new_patch")){
            noticeNewContent(R.id.tv41_new_patch, view)
        }
        if(noticeNew.contains("meta")){noticeNewContent(R.id.tv4_meta_new, view)}
        if(noticeNew.contains("roles")){noticeNewContent(R.id.tv4_roles_new, view)}
        if(noticeNew.contains("neutrals")){noticeNewContent(R.id.tv4_neutrals_new, view)}
        if(noticeNew.contains("warding")){noticeNewContent(R.id.tv4_warding_new, view)}
        if(noticeNew.contains("faq")){noticeNewContent(R.id.tv4_faq_new, view)}

        // The meta section is hidden entirely when the language is "en".
        if(preferences.getLanguage()=="en"){ll4_meta.visibility=View.GONE}

        // buttons clicks listener
        btnSlovar = view.findViewById(R.id.btnSlovar)
        btnSlovar.setOnClickListener(oclButton)
        btnTips = view.findViewById(R.id.btnTips)
        btnTips.setOnClickListener(oclButton)
        btnMods = view.findViewById(R.id.btnMods)
        btnMods.setOnClickListener(oclButton)
        btnRunes = view.findViewById(R.id.btnRunes)
        btnRunes.setOnClickListener(oclButton)
        btnFarm = view.findViewById(R.id.btnFarm)
        btnFarm.setOnClickListener(oclButton)

        tv4_title = view.findViewById(R.id.tv4_title)
        ll4 = view.findViewById(R.id.ll4)

        view.findViewById<ImageView>(R.id.iv_manual_back).setOnClickListener {
            this.activity?.finish()
        }

        // d1 d2 version
        ver = preferences.getVer()
            // Greys out the sections that whatIsPresedButton rejects for version 1. They stay
            // clickable and answer with the for_d2 toast.
            if (ver ==1) {
                tv4_new_patch.setTextColor(Color.GRAY)
                tv4_meta.setTextColor(Color.GRAY)
                tv4_neutrals.setTextColor(Color.GRAY)
                tv4_warding.setTextColor(Color.GRAY)
                btnFarm.setTextColor(Color.GRAY)
            }
        return view
    }

    /**
     * Code 2 goes to the mems fragment and 7 to the neutrals fragment. Every other code goes to
     * the blocks fragment, which receives the code under "xml". A code of 0 navigates nowhere.
     */
    private val oclButton = View.OnClickListener { view ->

        val whatIspress = whatIsPresedButton(view.id)



    val bundle = bundleOf("xml" to whatIspress)
    val id2: Int
    id2 = when(whatIspress) {
        // mems
        2 -> R.id.action_manualButtonsFragment_to_manualMemsFragment
        // neutrals
        7 -> R.id.action_manualButtonsFragment_to_manualNeutralsFragment
        else -> R.id.action_manualButtonsFragment_to_manualBlocksFragment
    }
        // If the local mems status is "none", content is fetched from folder "0/", an "opening"
        // toast is shown, and navigation follows after a fixed 4000 ms. Otherwise navigation
        // happens at once.
        if (whatIspress == 2){
            if (memsOpening) return@OnClickListener
            if(preferences.getNewMemsLocalStatus() == "none" ){
                memsOpening = true
                // This scope is not tied to the fragment's lifecycle. The context null checks end
                // the withContext block early, so no toast is shown once the fragment has no
                // context.
                CoroutineScope(Dispatchers.IO).launch {
                    // The Koin lazy delegate resolves the use case on first access, on the IO
                    // thread.
                    val firebaseStorageUseCase by inject<FirebaseStorageUseCase>()
                    firebaseStorageUseCase.getMemsFromFirebase("0/")
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            context ?: return@withContext,
                            R.string.opening,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    delay(4000)
                    try {
                        // Navigation must run on Main. An IllegalStateException or
                        // NullPointerException is shown as toast text, and finally clears
                        // memsOpening so the section can be tapped again even after a failure.
                        withContext(Dispatchers.Main) { view.findNavController().navigate(id2, bundle) }
                    } catch (e: IllegalStateException) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context ?: return@withContext, e.toString(), Toast.LENGTH_LONG)
                                .show()
                        }
                    } catch (e: NullPointerException) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context ?: return@withContext, e.toString(), Toast.LENGTH_LONG)
                                .show()
                        }
                    } finally {
                        memsOpening = false
                    }
                }
            }
            else{
                // Unlike the generic branch below, this navigation call has no try/catch.
                view.findNavController().navigate(id2, bundle)
            }
        }else if(whatIspress!= 0){
            // Skips code 0, which comes either from an unknown id or from a version-1 rejection
            // whose toast has already been shown.
            try {
                view.findNavController().navigate(id2, bundle)
            } catch (e: IllegalStateException) {
                Toast.makeText(requireContext(), e.toString(), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Returns an xml or string resource id, 2 for mems, 7 for neutrals, or 0 for nothing. For
     * example, btnRunes with ver 1 returns R.xml.runes, while tv4_warding with ver 1 shows the
     * for_d2 toast and returns 0. Generated resource ids are large values in the app package
     * range, so they never equal the markers 2 or 7.
     */
    private fun whatIsPresedButton(id: Int):Int{
        return when{
            // new content
            id == R.id.ll4_new_patch
                    || id == R.id.tv4_new_patch
                    || id == R.id.tv41_new_patch -> {
                if(ver ==2) R.xml.d2_new_patch
                else{ showToast(R.string.for_d2)
                    0}
            }
            id == R.id.ll4_meta
                    || id == R.id.tv4_meta
                    || id==R.id.tv4_meta_new -> {
                if(ver ==2) R.xml.d2_meta
                else{ showToast(R.string.for_d2)
                    0}
            }
            id == R.id.cl4_mems
                    || id == R.id.tv4_mems
                    || id == R.id.tv4_mems_new-> {
                2
            }
            id == R.id.ll4_roles
                    || id == R.id.tv4_roles
                    || id == R.id.tv4_roles_new -> {
                R.xml.d2_roles

            }
            // instructions
            id == R.id.btnSlovar -> R.string.slovar
            id == R.id.btnTips -> R.string.tips
            id == R.id.btnMods ->{
                // Only ver 1 gets the plain mods text, and every other version gets mods_d2.
                if(ver ==1) R.string.mods
                else R.string.mods_d2}
            id == R.id.ll4_neutrals
                    || id == R.id.tv4_neutrals
                    || id == R.id.tv4_neutrals_new -> {
                if(ver ==2) 7
                else{ showToast(R.string.for_d2)
                    0}
            }
            id == R.id.btnRunes ->
                if(ver ==1) R.xml.runes else R.xml.d2_runes
            id == R.id.ll4_warding
                    || id == R.id.tv4_warding_new
                    || id == R.id.tv4_warding-> {
                if(ver ==2) R.xml.d2_warding
                else{ showToast(R.string.for_d2)
                    0} }
            id == R.id.btnFarm -> {
                if(ver ==2) R.xml.d2_farm
                else{ showToast(R.string.for_d2)
                    0} }
            id == R.id.ll4_faq || id == R.id.tv4_faq_new || id == R.id.tv4_faq -> R.string.faq
            else -> 0
        }
    }

    /**
     * findViewById returns null if the layout lacks that id, and the safe calls then skip it. A
     * shown badge routes through oclButton, and whatIsPresedButton maps badge ids to their
     * sections.
     */
    private fun noticeNewContent(res:Int, view:View){
        val tv4New = view.findViewById<TextView>(res)
        tv4New?.visibility = View.VISIBLE
        tv4New?.setOnClickListener(oclButton)
    }

    /**
     * requireContext throws if the fragment is detached, so this must only run while it is
     * attached, as it does during clicks.
     */
    private fun showToast(text_res:Int){
        Toast.makeText(requireContext(), text_res, Toast.LENGTH_LONG).show()
    }

    /**
     * Issues a server-status request and then compares the server status held in preferences with
     * the local one. If they differ, ad-free users download directly, users with the fast
     * rewarded-ad flag see a rewarded ad, and everyone else gets the GET_MEMS_FROM_INTERNET info
     * dialog. The == true checks send false or null on to the next branch. If the statuses are
     * equal, the no_new_mems toast is shown.
     */
    private val oclGetMemsFromFB = View.OnClickListener {
        FirebaseOperations(requireContext()).getMemServerStatusFromFirebase("mems/new_content") // get MemServerStatus
        if(preferences.getNewMemsServerStatus() !=  preferences.getNewMemsLocalStatus() ){
            if(preferences.isAdFree() == true){
                val firebaseStorageUseCase by inject<FirebaseStorageUseCase>()
                firebaseStorageUseCase.getNewFolderMemsFromFirebase()
                // The success toast appears as soon as the download call returns, without any
                // result being checked here.
                Toast.makeText(this.context, R.string.get_mems_succeed, Toast.LENGTH_SHORT).show()
            }else if(preferences.getFastShowRewardedAD()== true){
                AdDisplay(requireActivity()).rewardedGetMemsShow()
            }
            else{
                val dialogInfoForGetMem = DialogInfo()
                dialogInfoForGetMem.showInfoDialog(requireContext(), DialogInfoData.GET_MEMS_FROM_INTERNET)
            }
        }
        else{
            Toast.makeText(requireContext(), R.string.no_new_mems, Toast.LENGTH_SHORT).show()
        }
    }
}
