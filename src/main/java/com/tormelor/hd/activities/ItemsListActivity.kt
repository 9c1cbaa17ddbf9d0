/*
 * Shows the item shop in a ViewPager2 fed by AdapterItemsList and, when the intent sets addIO,
 * lets the user build a three-row item order (start, middle and end, six slots each) and returns
 * it through setResult. The rows arrive as comma-separated tag lists in the intent extras and are
 * parsed into three maps keyed by slot position. Each tap or long press that edits a map then goes
 * through rebuildItemsInViews, which selects that row, redraws its six icons and recounts its
 * filled slots and gold. onClickItem writes a new tag at the row's current count, so the counts
 * must be fresh before the next tap. cur_item_slot is shared state: it decides which row a tap
 * fills, which icon variant setItem picks and which price get_gold returns.
 */
package com.tormelor.hd.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.viewpager2.widget.ViewPager2
import com.tormelor.hd.R
import com.tormelor.hd.adapters.AdapterItemsList
import com.tormelor.hd.data.Preferences
import com.tormelor.hd.data.XmlParser
import com.tormelor.hd.units.AdDisplay
import com.yandex.mobile.ads.banner.BannerAdView
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Implements the adapter's OnClickListenerItems, so a tap on an item inside any ViewPager2 page
 * arrives in onClickItem with the tapped view.
 */
class ItemsListActivity : Activity(), AdapterItemsList.OnClickListenerItems {
    private lateinit var btn_items_simple: Button
    private lateinit var btn_items_upgrades: Button
    private lateinit var btn_items_neutral: Button

    private lateinit var i_iv_sb1: ImageView
    private lateinit var i_iv_sb2: ImageView
    private lateinit var i_iv_sb3: ImageView
    private lateinit var i_iv_sb4: ImageView
    private lateinit var i_iv_sb5: ImageView
    private lateinit var i_iv_sb6: ImageView

    private lateinit var i_iv_mb1: ImageView
    private lateinit var i_iv_mb2: ImageView
    private lateinit var i_iv_mb3: ImageView
    private lateinit var i_iv_mb4: ImageView
    private lateinit var i_iv_mb5: ImageView
    private lateinit var i_iv_mb6: ImageView

    private lateinit var i_iv_eb1: ImageView
    private lateinit var i_iv_eb2: ImageView
    private lateinit var i_iv_eb3: ImageView
    private lateinit var i_iv_eb4: ImageView
    private lateinit var i_iv_eb5: ImageView
    private lateinit var i_iv_eb6: ImageView

    private lateinit var i_io_tv21: TextView
    private lateinit var i_io_tv31: TextView
    private lateinit var i_io_tv41: TextView

    private lateinit var i_io_ll1: LinearLayout
    private lateinit var i_io_ll2: LinearLayout
    private lateinit var i_io_ll3: LinearLayout

    private lateinit var viewPagerItems: ViewPager2
    /**
     * Scratch resource id that onClickItem, ocl_del_item and the calculate*Gold methods overwrite
     * in turn. Holds only the last lookup.
     */
    private var xml_item = 0
    private var xml_shoplist = 0
    private lateinit var lParams: LinearLayout.LayoutParams
    private var lParams2: LinearLayout.LayoutParams? = null
    /**
     * Selected row of the item order: 1 start, 2 middle, 3 end. Changed only by cur_slot1/2/3.
     * Read by onClickItem, setItem and get_gold.
     */
    private var cur_item_slot = 1

    // аттрибуты билда
    private var start_build: MutableMap<Int, String?> = LinkedHashMap()
    /**
     * All three build maps key a slot position (0..5) to an item tag. The tag names both an xml
     * resource (for the price) and a drawable (for the icon). A missing key means an empty slot.
     */
    private var middle_build: MutableMap<Int, String?> = LinkedHashMap()
    private var end_build: MutableMap<Int, String?> = LinkedHashMap()
    /**
     * gold holds the price of the last item counted. sb_gold, mb_gold and eb_gold are row totals
     * rebuilt from scratch by the calculate*Gold methods.
     */
    private var gold = 0
    private var sb_gold = 0
    private var mb_gold = 0
    private var eb_gold = 0

    private lateinit var ll_2: LinearLayout
    private lateinit var sv2: ScrollView
    /**
     * True only when the caller opened the screen to edit an item order. It switches on the order
     * panel, the slot handlers, the result extras and the rotation state.
     */
    private var addIO = false
    /**
     * IO_number is returned as "IO_n" when editing or deleting. IO_consist is 1 when the caller
     * passed an order that already exists.
     */
    private var IO_number = 0
    private var IO_consist = 0
    private lateinit var activity_item_list_title: TextView

    // количество предметов в каждом ряду
    private var item_row1 = 0
    /**
     * Filled-slot count per row, set by the calculate*Gold methods. onClickItem also uses it as
     * the next free key, so a row with keys 0..2 filled has count 3 and the next tap writes key 3.
     */
    private var item_row2 = 0
    private var item_row3 = 0
    /**
     * Only the value 1 changes behaviour. It selects R.xml.shoplist, hides the neutral button and
     * raises the start-row gold cap to 626. Any other value selects the d2 shop with a cap of 601.
     */
    private var ver = 2 // версия игры
    private var reklama = 1 // показывать ли рекламу
    private var end_t = 0L
    private var internet = false

    /**
     * Injected lazily by Koin, so the instance is resolved on first use in onCreate.
     */
    private val preferences by inject<Preferences>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_item_list)
        // load runs before useLocale and before the getters below read ver, reklama, end_t and
        // internet.
        preferences.load(this)
        preferences.useLocale()

        // определяю переменные
        val orientation = resources.configuration.orientation
        val iv2_back = findViewById<ImageView>(R.id.iv2_back)
        val ll2_addIO = findViewById<LinearLayout>(R.id.ll2_addIO)
        iv2_back.setOnClickListener(oclBack2)
        sv2 = findViewById(R.id.sv2)
        viewPagerItems = findViewById(R.id.viewPagerItems)
        ll_2 = findViewById(R.id.ll_2)
        // The listener returns true, so ll_2 consumes every touch that reaches it. performClick on
        // ACTION_UP keeps accessibility click handling working.
        ll_2.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) v.performClick()
            true
        }
        lParams = LinearLayout.LayoutParams(-1, -1).apply { setMargins(3, 1, 3, 1) }
        lParams.weight = 1f
        lParams2 = LinearLayout.LayoutParams(-2, -2)
        lParams2!!.weight = 1f
        ver = preferences.getVer()
        reklama = preferences.getReklama()
        end_t = preferences.getEnd_t()
        internet = preferences.isInternetAvailable()

        // Читаем данные интента
        addIO = intent.getBooleanExtra("addIO", false)
        // The regex strips spaces and square brackets before splitting. For example, "[a, b,
        // null]" becomes "a,b,null" and then ["a","b","null"], so both a List.toString form and
        // the plain comma form built in ocl_IOdone parse the same way. The !! makes the sb, mb and
        // eb extras mandatory.
        val sb_intent = intent.getStringExtra("sb")!!
            .replace("[ \\[\\]]".toRegex(), "").split(",")
        val mb_intent =
            intent.getStringExtra("mb")!!.replace("[ \\[\\]]".toRegex(), "").split(",")
        val eb_intent =
            intent.getStringExtra("eb")!!.replace("[ \\[\\]]".toRegex(), "").split(",")
        // Defaults: IO_n 1 and IO_consist 0, which means a new order.
        IO_number = intent.getIntExtra("IO_n", 1)
        IO_consist = intent.getIntExtra("IO_consist", 0)

        // Заполняем массив item Build из интента
        start_build = convertFromList(sb_intent)
        middle_build = convertFromList(mb_intent)
        end_build = convertFromList(eb_intent)

        // В зависимости от версии устанавливаем необходимый массив для shopListXML
        xml_shoplist = if (ver == 1)
            R.xml.shoplist else R.xml.d2_shoplist

        // В портретной ориентации есть отдельные кнопки, нужно их обработать
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            btn_items_simple = findViewById(R.id.btn_items_simple)
            btn_items_upgrades = findViewById(R.id.btn_items_upgrades)
            btn_items_neutral = findViewById(R.id.btn_items_neutral)

            // Для каждой кнопки назначаю обработчик
            btn_items_simple.setOnClickListener(oclChangePage)
            btn_items_upgrades.setOnClickListener(oclChangePage)
            btn_items_neutral.setOnClickListener(oclChangePage)

            // Если это первая версия игры, убираю кнопку с нейтралами
            if (ver == 1) {
                btn_items_neutral.visibility = View.GONE
            }
        }

        // Если активити открыта для добавления Item Order
        if (addIO) {
            // The toast shows the del_item hint as soon as the order panel opens.
            Toast.makeText(this@ItemsListActivity, R.string.del_item, Toast.LENGTH_LONG).show()
            activity_item_list_title = findViewById(R.id.activity_item_list_title)
            activity_item_list_title.visibility = View.GONE

            // Если режим портрета, то убираем переключатель магазина
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                val ll_shop_switch = findViewById<LinearLayout>(R.id.ll_shop_switch)
                ll_shop_switch.visibility = View.GONE
            }

            val inflater = layoutInflater
            // Inflated with attachToRoot false so the layout params come from ll2_addIO. The view
            // is attached later with addView. Width -1 is MATCH_PARENT.
            val iv_io =
                inflater.inflate(R.layout.i_item_order, ll2_addIO, false)
            iv_io.layoutParams.width = -1
            val io_tv11 = iv_io.findViewById<TextView>(R.id.i_io_tv1)
            val io_tv21 = iv_io.findViewById<TextView>(R.id.i_io_tv2)
            val io_tv31 = iv_io.findViewById<TextView>(R.id.i_io_tv3)
            val io_tv41 = iv_io.findViewById<TextView>(R.id.i_io_tv4)
            val io_tv51 = iv_io.findViewById<TextView>(R.id.i_io_tv5)
            i_io_tv21 = iv_io.findViewById(R.id.i_io_tv21)
            i_io_tv31 = iv_io.findViewById(R.id.i_io_tv31)
            i_io_tv41 = iv_io.findViewById(R.id.i_io_tv41)
            i_io_ll1 = iv_io.findViewById(R.id.i_io_ll1)
            i_io_ll2 = iv_io.findViewById(R.id.i_io_ll2)
            i_io_ll3 = iv_io.findViewById(R.id.i_io_ll3)
            i_iv_sb1 = iv_io.findViewById(R.id.i_iv_sb1)
            i_iv_sb2 = iv_io.findViewById(R.id.i_iv_sb2)
            i_iv_sb3 = iv_io.findViewById(R.id.i_iv_sb3)
            i_iv_sb4 = iv_io.findViewById(R.id.i_iv_sb4)
            i_iv_sb5 = iv_io.findViewById(R.id.i_iv_sb5)
            i_iv_sb6 = iv_io.findViewById(R.id.i_iv_sb6)
            i_iv_mb1 = iv_io.findViewById(R.id.i_iv_mb1)
            i_iv_mb2 = iv_io.findViewById(R.id.i_iv_mb2)
            i_iv_mb3 = iv_io.findViewById(R.id.i_iv_mb3)
            i_iv_mb4 = iv_io.findViewById(R.id.i_iv_mb4)
            i_iv_mb5 = iv_io.findViewById(R.id.i_iv_mb5)
            i_iv_mb6 = iv_io.findViewById(R.id.i_iv_mb6)
            i_iv_eb1 = iv_io.findViewById(R.id.i_iv_eb1)
            i_iv_eb2 = iv_io.findViewById(R.id.i_iv_eb2)
            i_iv_eb3 = iv_io.findViewById(R.id.i_iv_eb3)
            i_iv_eb4 = iv_io.findViewById(R.id.i_iv_eb4)
            i_iv_eb5 = iv_io.findViewById(R.id.i_iv_eb5)
            i_iv_eb6 = iv_io.findViewById(R.id.i_iv_eb6)
            // A tap on any of the 18 slots selects that slot's row, so the next shop tap fills it.
            i_iv_sb1.setOnClickListener(ocl_cur_slot)
            i_iv_sb2.setOnClickListener(ocl_cur_slot)
            i_iv_sb3.setOnClickListener(ocl_cur_slot)
            i_iv_sb4.setOnClickListener(ocl_cur_slot)
            i_iv_sb5.setOnClickListener(ocl_cur_slot)
            i_iv_sb6.setOnClickListener(ocl_cur_slot)
            i_iv_mb1.setOnClickListener(ocl_cur_slot)
            i_iv_mb2.setOnClickListener(ocl_cur_slot)
            i_iv_mb3.setOnClickListener(ocl_cur_slot)
            i_iv_mb4.setOnClickListener(ocl_cur_slot)
            i_iv_mb5.setOnClickListener(ocl_cur_slot)
            i_iv_mb6.setOnClickListener(ocl_cur_slot)
            i_iv_eb1.setOnClickListener(ocl_cur_slot)
            i_iv_eb2.setOnClickListener(ocl_cur_slot)
            i_iv_eb3.setOnClickListener(ocl_cur_slot)
            i_iv_eb4.setOnClickListener(ocl_cur_slot)
            i_iv_eb5.setOnClickListener(ocl_cur_slot)
            i_iv_eb6.setOnClickListener(ocl_cur_slot)
            // A long press removes the item in that slot and shifts the later slots of the same
            // row down by one.
            i_iv_sb1.setOnLongClickListener(ocl_del_item)
            i_iv_sb2.setOnLongClickListener(ocl_del_item)
            i_iv_sb3.setOnLongClickListener(ocl_del_item)
            i_iv_sb4.setOnLongClickListener(ocl_del_item)
            i_iv_sb5.setOnLongClickListener(ocl_del_item)
            i_iv_sb6.setOnLongClickListener(ocl_del_item)
            i_iv_mb1.setOnLongClickListener(ocl_del_item)
            i_iv_mb2.setOnLongClickListener(ocl_del_item)
            i_iv_mb3.setOnLongClickListener(ocl_del_item)
            i_iv_mb4.setOnLongClickListener(ocl_del_item)
            i_iv_mb5.setOnLongClickListener(ocl_del_item)
            i_iv_mb6.setOnLongClickListener(ocl_del_item)
            i_iv_eb1.setOnLongClickListener(ocl_del_item)
            i_iv_eb2.setOnLongClickListener(ocl_del_item)
            i_iv_eb3.setOnLongClickListener(ocl_del_item)
            i_iv_eb4.setOnLongClickListener(ocl_del_item)
            i_iv_eb5.setOnLongClickListener(ocl_del_item)
            i_iv_eb6.setOnLongClickListener(ocl_del_item)

            // выделяем первый ряд
            i_io_ll1.setBackgroundResource(R.drawable.btn1)
            // io_tv21 is the i_io_tv2 label, not the i_io_tv21 gold field. ocl_cur_slot matches it
            // by R.id.i_io_tv2, and likewise for tv3 and tv4.
            io_tv21.setOnClickListener(ocl_cur_slot)
            io_tv31.setOnClickListener(ocl_cur_slot)
            io_tv41.setOnClickListener(ocl_cur_slot)
            i_io_ll1.setOnClickListener(ocl_cur_slot)
            i_io_ll2.setOnClickListener(ocl_cur_slot)
            i_io_ll3.setOnClickListener(ocl_cur_slot)

            // определяем кнопки Да и Нет
            val io_yes = iv_io.findViewById<ImageButton>(R.id.i_io_yes)
            val io_no = iv_io.findViewById<ImageButton>(R.id.i_io_no)
            // Both buttons share one listener, which branches on the view id.
            io_yes.setOnClickListener(ocl_IOdone)
            io_no.setOnClickListener(ocl_IOdone)
            // The fifth text view of the reused order layout has no role on this screen, so it is
            // hidden.
            io_tv51.visibility = View.GONE
            ll2_addIO.addView(iv_io)

            // Определяем макет для портретного режима
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                val i_io_ll_1 = iv_io.findViewById<LinearLayout>(R.id.i_io_ll_1)
                val i_io_ll_2 = iv_io.findViewById<LinearLayout>(R.id.i_io_ll_2)
                val i_io_ll_3 = iv_io.findViewById<LinearLayout>(R.id.i_io_ll_3)

                // При скролле прокручиваем анимацию на добавленной вьюшке
                sv2.viewTreeObserver.addOnScrollChangedListener {
                    if (sv2.scrollY < 50) {
                        // Если add_IO скрыта
                        if (sv2.tag == "short") {
                            sv2.tag = "full"
                            val anim_appear_1 =
                                AnimationUtils.loadAnimation(this@ItemsListActivity, R.anim.down_out)
                            i_io_ll_1.startAnimation(anim_appear_1)
                            i_io_ll_2.startAnimation(anim_appear_1)
                            i_io_ll_3.startAnimation(anim_appear_1)
                            i_io_ll_1.visibility = View.VISIBLE
                            i_io_ll_2.visibility = View.VISIBLE
                            i_io_ll_3.visibility = View.VISIBLE
                        }
                    } else if (sv2.scrollY > 500) {
                        // Если add_IO показана
                        if (sv2.tag == "full") {
                            sv2.tag = "short"
                            val anim_disappear_1 = AnimationUtils.loadAnimation(
                                this@ItemsListActivity, R.anim.up_out
                            )
                            i_io_ll_1.startAnimation(anim_disappear_1)
                            i_io_ll_2.startAnimation(anim_disappear_1)
                            i_io_ll_3.startAnimation(anim_disappear_1)
                            i_io_ll_1.visibility = View.GONE
                            i_io_ll_2.visibility = View.GONE
                            i_io_ll_3.visibility = View.GONE
                        }
                    }
                }
            }
            // An existing order is drawn at once, which also sets the counts and gold. For a new
            // order the rows stay empty and every count stays 0.
            if (IO_consist == 1) add_IO()
        } else {
            // Without addIO the order panel is hidden and none of the slot fields are bound.
            ll2_addIO.visibility = View.GONE
        }

        // Заполняю лист для AdapterItemsList
        val data: MutableList<String> = ArrayList()
        // The parser is built lazily with the shop xml id as its Koin parameter. Each page string
        // is one "items" parameter read from that xml.
        val xmlParser by inject<XmlParser> { parametersOf(xml_shoplist) }
        // Portrait and addIO mode get two pages; the portrait shop of ver 2 adds a third, neutral
        // one for its neutral button. Landscape without addIO gets a single page holding both
        // lists joined by ":".
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            data.add(xmlParser.getParamFromXml("items", "simple"))
            data.add(xmlParser.getParamFromXml("items", "complex"))
            if (ver != 1 && !addIO) data.add(xmlParser.getParamFromXml("items", "neutral"))
        } else {
            if (addIO) {  // если активити открыта для добавлениея Item Order
                data.add(xmlParser.getParamFromXml("items", "simple"))
                data.add(xmlParser.getParamFromXml("items", "complex"))
            } else {
                data.add(
                    xmlParser.getParamFromXml("items", "simple") + ":" +
                            xmlParser.getParamFromXml("items", "complex")
                )
            }
        }

        // Назначаем обработчик клика по итему
        val adapterItemsList = AdapterItemsList(this@ItemsListActivity, data, addIO)
        // Item taps come back to this activity's onClickItem. The adapter also receives addIO, so
        // it can lay pages out for the order mode.
        adapterItemsList.setOnClickListenerItem(this@ItemsListActivity)
        viewPagerItems.adapter = adapterItemsList
        // Opens on page 1, the complex/upgrades page, without a scroll animation. In portrait
        // outside addIO, the upgrades button is highlighted to match. Landscape without addIO has
        // one page, so nothing is set.
        if (orientation == Configuration.ORIENTATION_PORTRAIT || addIO) {
            if (!addIO) change_current_part(1) // смена кнопки
            viewPagerItems.setCurrentItem(1, false)
        }

        // Смена текущей кнопки при пролистывании страниц
        viewPagerItems.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Page positions 0, 1 and 2 match the simple, upgrades and neutral buttons. This keeps
            // the highlight in step when the user swipes instead of tapping.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (orientation == Configuration.ORIENTATION_PORTRAIT) change_current_part(position)
            }
        })

        // Если нужна реклама, показываем баннер
        if (reklama == 1) {
            // The banner is shown only when the stored reklama flag is 1. AdDisplay places it in
            // ll_2 at the "bottom" position.
            val view1 = findViewById<BannerAdView>(R.id.yandex_banner_2)
            val ad = AdDisplay(this)
            ad.bannerShow(view1, ll_2, "bottom")
        }
    }

    // определяем все слушатели нажатий
    var oclBack2 = View.OnClickListener {
        // Closes without calling setResult, so the caller receives RESULT_CANCELED.
        finish()
    }
    /**
     * Maps the row container, its label and its six slots to one of the three rows. Any other id
     * is ignored.
     */
    var ocl_cur_slot = View.OnClickListener { view ->
        // устанавливаем текущий ряд сборки
        when (view.id) {
            R.id.i_io_ll1, R.id.i_io_tv2, R.id.i_iv_sb1, R.id.i_iv_sb2, R.id.i_iv_sb3, R.id.i_iv_sb4, R.id.i_iv_sb5, R.id.i_iv_sb6 ->                     //устанавливаем текущий ряд в 1, меняем цвет полей из которых выше ряд
                cur_slot1()
            R.id.i_io_ll2, R.id.i_io_tv3, R.id.i_iv_mb1, R.id.i_iv_mb2, R.id.i_iv_mb3, R.id.i_iv_mb4, R.id.i_iv_mb5, R.id.i_iv_mb6 ->                     //устанавливаем текущий ряд в 2, меняем цвет полей из которых выше ряд
                cur_slot2()
            R.id.i_io_ll3, R.id.i_io_tv4, R.id.i_iv_eb1, R.id.i_iv_eb2, R.id.i_iv_eb3, R.id.i_iv_eb4, R.id.i_iv_eb5, R.id.i_iv_eb6 ->                     //устанавливаем текущий ряд в 3, меняем цвет полей из которых выше ряд
                cur_slot3()
        }
    }
    /**
     * The intent here is a fresh result Intent, not the activity's incoming intent.
     */
    var ocl_IOdone = View.OnClickListener { view ->
        val intent = Intent()
        // Each row becomes exactly six comma-separated values. Missing keys print as "null"
        // through String concatenation, for example "a,b,null,null,null,null", which
        // convertFromList skips when the caller sends it back.
        if (view.id == R.id.i_io_yes) {
            // собираем все ряды в строки
            val start_line = start_build[0] + "," + start_build[1] + "," + start_build[2] + "," +
                    start_build[3] + "," + start_build[4] + "," + start_build[5]
            val middle_line = middle_build[0] + "," + middle_build[1] + "," + middle_build[2] +
                    "," + middle_build[3] + "," + middle_build[4] + "," + middle_build[5]
            val end_line = end_build[0] + "," + end_build[1] + "," + end_build[2] + "," +
                    end_build[3] + "," + end_build[4] + "," + end_build[5]
            intent.putExtra("IO_s", start_line)
            intent.putExtra("IO_m", middle_line)
            intent.putExtra("IO_l", end_line)
            // IO_edit tells the caller what to do: 0 adds a new order, 1 replaces order IO_n, and
            // 2 (from the delete dialog) deletes order IO_n.
            if (IO_consist == 1) {
                intent.putExtra("IO_edit", 1)
                intent.putExtra("IO_n", IO_number)
            } else intent.putExtra("IO_edit", 0)
            setResult(RESULT_OK, intent)
            finish()
        } else if (view.id == R.id.i_io_no) {
            // если Item Order уже существовал выбираем что делать с ним
            if (IO_consist == 1) {
                // Pressing No on an existing order asks whether to delete it. Pressing No in the
                // dialog keeps the screen open with the current rows.
                val deleteDialog: AlertDialog.Builder = AlertDialog.Builder(
                    this@ItemsListActivity,
                    android.R.style.Theme_Material_Dialog_Alert
                )
                deleteDialog.setTitle(R.string.delete_ib)
                deleteDialog.setPositiveButton(
                    R.string.yes
                ) { dialog, which ->
                    intent.putExtra("IO_edit", 2)
                    intent.putExtra("IO_n", IO_number)
                    setResult(RESULT_OK, intent)
                    finish()
                }
                deleteDialog.setNegativeButton(
                    R.string.no
                ) { dialog, which -> }
                // Not cancelable, so the user must choose Yes or No and the back key cannot
                // dismiss the dialog.
                deleteDialog.setCancelable(false)
                deleteDialog.show()
            } else {  // просто закрываем активить без добавления
                // A new order is dropped by finishing without a result.
                finish()
            }
        }
    }

    /**
     * Adds the tapped shop item to the selected row. When the selected row is full, the same tap
     * moves on to the next row.
     */
    override fun onClickItem(v: View?) {
        val item_tag = v?.tag.toString()
        val resources = resources
        // The adapter tags blank cells with a name containing "empty_item", and those taps do
        // nothing.
        if (!item_tag.contains("empty_item")) {
            // Proceeds while any row has room. If only another row has room, the branches below
            // may still add nothing.
            if (item_row1 < 6 || item_row2 < 6 || item_row3 < 6) {
                xml_item =
                    resources.getIdentifier(item_tag, "xml", packageName)
                // Priced before the row checks, using the current cur_item_slot, so Soul Ring
                // costs 150 when row 1 is selected.
                val add_gold = get_gold(xml_item)
                if (cur_item_slot == 1) {
                    //делаем проверку на то, что в итем бола не являются инфуза и просветление
                    if (!(item_tag == "d2_it_s_infused_raindrop" ||
                                item_tag == "d2_it_s_tome_of_knowledge")
                    ) {
                        // The start row must stay strictly below the cap. With ver 2, sb_gold 450
                        // plus a 150 item gives 600 < 601 and is accepted, while a 151 item is
                        // refused with a toast. A refused item does not fall through to the next
                        // row.
                        if (item_row1 < 6) {
                            // если не хватает золота на начальный билд, информируем
                            val max_gold_start: Int = if (ver == 1) 626 else 601
                            // если на одно покупаемое прядмето не хватает золота
                            if (sb_gold + add_gold < max_gold_start) {
                                start_build[item_row1] = item_tag
                                rebuildItemsInViews("start")
                            } else {
                                if (ver == 1) {
                                    Toast.makeText(
                                        this@ItemsListActivity,
                                        R.string.start_item_build_d1,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@ItemsListActivity,
                                        R.string.start_item_build_d2,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        } else {
                            // Start row full: select the middle row. The cur_item_slot == 2 check
                            // below then runs in this same call, so the tapped item lands in the
                            // middle row.
                            cur_slot2()
                        }
                    } else {
                        Toast.makeText(
                            this@ItemsListActivity,
                            R.string.not_allow_to_buy,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // Also reached right after the cascade from row 1 above.
                if (cur_item_slot == 2) {
                    // если полей нового билда нет, переходим к следующей позиция для выбора ряда
                    if (item_row2 < 6) {
                        middle_build[item_row2] = item_tag
                        rebuildItemsInViews("middle")
                    } else {
                        // Middle row full: select the end row. The final check then adds the item
                        // there in the same call.
                        cur_slot3()
                    }
                }
                // When the end row is full as well, the tap is ignored. Nothing wraps back to the
                // first row.
                if (cur_item_slot == 3 && item_row3 < 6) {
                    end_build[item_row3] = item_tag
                    rebuildItemsInViews("end")
                }
            }
        }
    }

    // выделение кнопки текущей части магазина
    fun change_current_part(part_number: Int) {
        // Highlights button part_number (0 simple, 1 upgrades, 2 neutral) and dims the other two.
        // Any other value changes nothing.
        when (part_number) {
            0 -> {
                // если это первая часть
                btn_items_simple.setBackgroundResource(R.drawable.shape_buttons)
                btn_items_simple.setTextColor(Color.WHITE)
                btn_items_upgrades.setBackgroundResource(R.drawable.shape_panel_dark)
                btn_items_upgrades.setTextColor(resources.getColor(R.color.blue_btns))
                btn_items_neutral.setBackgroundResource(R.drawable.shape_panel_dark)
                btn_items_neutral.setTextColor(resources.getColor(R.color.blue_btns))
            }
            1 -> {
                // для второй части
                btn_items_simple.setBackgroundResource(R.drawable.shape_panel_dark)
                btn_items_simple.setTextColor(resources.getColor(R.color.blue_btns))
                btn_items_upgrades.setBackgroundResource(R.drawable.shape_buttons)
                btn_items_upgrades.setTextColor(Color.WHITE)
                btn_items_neutral.setBackgroundResource(R.drawable.shape_panel_dark)
                btn_items_neutral.setTextColor(resources.getColor(R.color.blue_btns))
            }
            2 -> {
                // для третьей части
                btn_items_simple.setBackgroundResource(R.drawable.shape_panel_dark)
                btn_items_simple.setTextColor(resources.getColor(R.color.blue_btns))
                btn_items_upgrades.setBackgroundResource(R.drawable.shape_panel_dark)
                btn_items_upgrades.setTextColor(resources.getColor(R.color.blue_btns))
                btn_items_neutral.setBackgroundResource(R.drawable.shape_buttons)
                btn_items_neutral.setTextColor(Color.WHITE)
            }
        }
    }

    // Переключение страниц магазина кнопками
    var oclChangePage = View.OnClickListener { view ->
        if (view.id == R.id.btn_items_simple) {
            // Setting currentItem fires onPageSelected, which updates the button highlight, so the
            // buttons are not restyled here.
            viewPagerItems.currentItem = 0
        }
        if (view.id == R.id.btn_items_upgrades) {
            viewPagerItems.currentItem = 1
        }
        if (view.id == R.id.btn_items_neutral) {
            viewPagerItems.currentItem = 2
        }
        // Scrolls the list back to its top edge so the new page starts from its first row.
        sv2.scrollTo(0, sv2.top)
    }

    // удаление предмета из билда при нажатии на него в билде
    var ocl_del_item = View.OnLongClickListener { view ->
        val item_tag = view.tag.toString()
        // A slot that never held an item has no tag, and toString gives "null", so it is skipped.
        // A slot emptied by clearAllViews keeps its old tag, but removeFromMap ignores it because
        // the key is gone.
        if (item_tag != "null") {
            xml_item = resources.getIdentifier(item_tag, "xml", packageName)
            // Each slot id maps to its row map and a zero-based position: sb1..sb6 are start keys
            // 0..5, mb are middle and eb are end.
            when (view.id) {
                R.id.i_iv_sb1 -> {
                    // удаляем итем
                    start_build = removeFromMap(0, start_build)
                    rebuildItemsInViews("start")
                }

                R.id.i_iv_sb2 -> {
                    // удаляем итем
                    start_build = removeFromMap(1, start_build)
                    rebuildItemsInViews("start")
                }

                R.id.i_iv_sb3 -> {
                    // удаляем итем
                    start_build = removeFromMap(2, start_build)
                    rebuildItemsInViews("start")
                }

                R.id.i_iv_sb4 -> {
                    // удаляем итем
                    start_build = removeFromMap(3, start_build)
                    rebuildItemsInViews("start")
                }

                R.id.i_iv_sb5 -> {
                    // удаляем итем
                    start_build = removeFromMap(4, start_build)
                    rebuildItemsInViews("start")
                }

                R.id.i_iv_sb6 -> {
                    // удаляем итем
                    start_build = removeFromMap(5, start_build)
                    rebuildItemsInViews("start")
                }

                R.id.i_iv_mb1 -> {
                    // удаляем итем
                    middle_build = removeFromMap(0, middle_build)
                    rebuildItemsInViews("middle")
                }

                R.id.i_iv_mb2 -> {
                    // удаляем итем
                    middle_build = removeFromMap(1, middle_build)
                    rebuildItemsInViews("middle")
                }

                R.id.i_iv_mb3 -> {
                    // удаляем итем
                    middle_build = removeFromMap(2, middle_build)
                    rebuildItemsInViews("middle")
                }

                R.id.i_iv_mb4 -> {
                    // удаляем итем
                    middle_build = removeFromMap(3, middle_build)
                    rebuildItemsInViews("middle")
                }

                R.id.i_iv_mb5 -> {
                    // удаляем итем
                    middle_build = removeFromMap(4, middle_build)
                    rebuildItemsInViews("middle")
                }

                R.id.i_iv_mb6 -> {
                    // удаляем итем
                    middle_build = removeFromMap(5, middle_build)
                    rebuildItemsInViews("middle")
                }

                R.id.i_iv_eb1 -> {
                    // удаляем итем
                    end_build = removeFromMap(0, end_build)
                    rebuildItemsInViews("end")
                }

                R.id.i_iv_eb2 -> {
                    // удаляем итем
                    end_build = removeFromMap(1, end_build)
                    rebuildItemsInViews("end")
                }

                R.id.i_iv_eb3 -> {
                    // удаляем итем
                    end_build = removeFromMap(2, end_build)
                    rebuildItemsInViews("end")
                }

                R.id.i_iv_eb4 -> {
                    // удаляем итем
                    end_build = removeFromMap(3, end_build)
                    rebuildItemsInViews("end")
                }

                R.id.i_iv_eb5 -> {
                    // удаляем итем
                    end_build = removeFromMap(4, end_build)
                    rebuildItemsInViews("end")
                }

                R.id.i_iv_eb6 -> {
                    // удаляем итем
                    end_build = removeFromMap(5, end_build)
                    rebuildItemsInViews("end")
                }
            }
        }
        // Returning false reports the long click as not consumed.
        false
    }

    // ставит Item Order на 1 ряд
    fun cur_slot1() {
        // The selected row gets the btn1 drawable and the other two get the plain blue colour.
        // cur_slot2 and cur_slot3 follow the same pattern.
        cur_item_slot = 1
        i_io_ll1.setBackgroundResource(R.drawable.btn1)
        i_io_ll2.setBackgroundResource(R.color.item_build_blue1)
        i_io_ll3.setBackgroundResource(R.color.item_build_blue1)
    }

    // ставит Item Order на второй ряд
    fun cur_slot2() {
        cur_item_slot = 2
        i_io_ll1.setBackgroundResource(R.color.item_build_blue1)
        i_io_ll2.setBackgroundResource(R.drawable.btn1)
        i_io_ll3.setBackgroundResource(R.color.item_build_blue1)
    }

    // ставит Item Order на третий ряд
    fun cur_slot3() {
        cur_item_slot = 3
        i_io_ll1.setBackgroundResource(R.color.item_build_blue1)
        i_io_ll2.setBackgroundResource(R.color.item_build_blue1)
        i_io_ll3.setBackgroundResource(R.drawable.btn1)
    }

    // функция установки итема в весь билд в зависимости от ряда, который выбран
    private fun setItem(imageView: ImageView?, item_tag: String?) {
        // Sets the slot icon and stores the tag on the view, which ocl_del_item reads later. Dagon
        // in row 3 and Soul Ring in row 1 use their own drawables, so the result depends on
        // cur_item_slot. A null or "null" tag leaves the view as it is.
        var imageResource: Int
        if (item_tag != "null" && item_tag != null) {
            when (item_tag) {
                "d2_it_d_dagon" -> if (cur_item_slot == 3) {
                    imageResource = R.drawable.d2_it_d_dagon_x5
                } else {
                    imageResource = resources.getIdentifier(
                        item_tag, "drawable", packageName
                    )
                }

                "d2_it_d_soul_ring" -> if (cur_item_slot == 1) {
                    imageResource = R.drawable.d2_it_d_soul_ring_r
                } else {
                    imageResource = resources.getIdentifier(
                        item_tag, "drawable", packageName
                    )
                }

                else -> imageResource =
                    resources.getIdentifier(item_tag, "drawable", packageName)
            }
            // The view tag is what a later long press reads to decide whether the slot holds an
            // item.
            imageView?.setImageResource(imageResource)
            imageView?.tag = item_tag
        }
    }

    /**
     * Removes one position and shifts later keys down by one, mutating the same map it returns.
     * Trace for {0=a,1=b,2=c} removing 1: after remove the size is 2; the loop writes 1=c, then
     * 2="null" because key 3 is missing; finally remove(size-1) drops key 2, leaving {0=a,1=c}.
     */
    private fun removeFromMap(
        number_to_remove: Int,
        map: MutableMap<Int, String?>,
    ): MutableMap<Int, String?> {
        var number_to_remove = number_to_remove
        // An empty slot is returned unchanged, so a long press on an already emptied view does
        // nothing.
        if (!map.containsKey(number_to_remove)) return map
        map.remove(number_to_remove)
        val map_size = map.size
        // Runs one step past the last remaining key, which leaves a "null" placeholder at key
        // map_size.
        while (number_to_remove <= map_size) {
            val next = number_to_remove + 1
            map[number_to_remove] = map[next] ?: "null"
            number_to_remove++
        }
        // After the loop the keys are 0..map_size, so size-1 is exactly the placeholder key.
        // Removing it keeps the keys contiguous.
        map.remove(map.size - 1)
        return map
    }

    /**
     * Redraws one row from its map in three steps: select the row, reset all six icons, then draw
     * the stored tags and recompute the count and gold. Any other stage string does nothing.
     */
    private fun rebuildItemsInViews(game_stage: String) {
        when (game_stage) {
            "start" -> {
                // the row is selected first: setItem and get_gold price and icon by cur_item_slot
                cur_slot1()
                val items_in_views: List<ImageView> = listOf(
                    i_iv_sb1, i_iv_sb2, i_iv_sb3, i_iv_sb4, i_iv_sb5, i_iv_sb6
                )
                // Icons are reset first, so a slot freed by a removal shows the empty image
                // instead of its previous item.
                clearAllViews(items_in_views)
                fillIcons(items_in_views, start_build)
                calculateStartGold(start_build)
            }

            "middle" -> {
                cur_slot2()
                val items_in_views: List<ImageView> = listOf(
                    i_iv_mb1, i_iv_mb2, i_iv_mb3, i_iv_mb4, i_iv_mb5, i_iv_mb6
                )
                clearAllViews(items_in_views)
                fillIcons(items_in_views, middle_build)
                calculateMiddleGold(middle_build)
            }

            "end" -> {
                cur_slot3()
                val items_in_views: List<ImageView> = listOf(
                    i_iv_eb1, i_iv_eb2, i_iv_eb3, i_iv_eb4, i_iv_eb5, i_iv_eb6
                )
                clearAllViews(items_in_views)
                fillIcons(items_in_views, end_build)
                calculateEndGold(end_build)
            }
        }
    }

    /**
     * Replaces only the images. Tags stay on the views.
     */
    private fun clearAllViews(views: List<ImageView>) {
        for (i in views.indices) {
            views[i].setImageResource(R.drawable.d2_empty_item)
        }
    }

    /**
     * Reads keys 0 until size, so it assumes the keys are contiguous from 0. For {0=a,2=b}, key 1
     * is drawn as empty and key 2 is not drawn at all.
     */
    private fun fillIcons(views: List<ImageView>, item_build: Map<Int, String?>) {
        for (i in 0 until item_build.size) {
            setItem(views[i], item_build[i])
        }
    }

    /**
     * Counts and sums the filled slots. A missing key and the string "null" both read as "null"
     * through toString and are skipped. rebuildItemsInViews has selected the row already, so every
     * rebuild leaves its own row selected.
     */
    private fun calculateStartGold(item_build: Map<Int, String?>) {
        // Both totals start at zero because the row is recounted from the whole map each time.
        sb_gold = 0
        item_row1 = 0
        for (i in 0 until item_build.size) {
            if (item_build[i].toString() != "null") {
                xml_item = resources.getIdentifier(
                    item_build[i], "xml", packageName
                )
                // Priced while row 1 is selected, so Soul Ring here counts 150.
                gold = get_gold(xml_item)
                // обработка количества найденного золота
                item_row1++
                sb_gold += gold
            }
        }
        fillGoldLine(i_io_tv21, sb_gold)
    }

    /**
     * Same count and sum as calculateStartGold for the middle row. It writes item_row2 and mb_gold
     * and prints to i_io_tv31.
     */
    private fun calculateMiddleGold(item_build: Map<Int, String?>) {
        mb_gold = 0
        item_row2 = 0
        for (i in 0 until item_build.size) {
            if (item_build[i].toString() != "null") {
                xml_item = resources.getIdentifier(
                    item_build[i], "xml", packageName
                )
                gold = get_gold(xml_item)
                // обработка количества найденного золота
                item_row2++
                mb_gold += gold
            }
        }
        fillGoldLine(i_io_tv31, mb_gold)
    }

    /**
     * Same for the end row. It writes item_row3 and eb_gold and prints to i_io_tv41.
     */
    private fun calculateEndGold(item_build: Map<Int, String?>) {
        eb_gold = 0
        item_row3 = 0
        for (i in 0 until item_build.size) {
            if (item_build[i].toString() != "null") {
                xml_item = resources.getIdentifier(
                    item_build[i], "xml", packageName
                )
                gold = get_gold(xml_item)
                // обработка количества найденного золота
                item_row3++
                eb_gold += gold
            }
        }
        fillGoldLine(i_io_tv41, eb_gold)
    }

    /**
     * Keys keep their list positions, and "new" or "null" entries are dropped. So ["a","new","b"]
     * gives {0=a, 2=b}, with a gap at key 1.
     */
    private fun convertFromList(list: List<String>): MutableMap<Int, String?> {
        val hashMap: MutableMap<Int, String?> = LinkedHashMap()
        for (i in list.indices) {
            if (list[i] != "new" && list[i] != "null") hashMap[i] = list[i]
        }
        return hashMap
    }

    /**
     * Shows the total followed by the localized gold word, for example "600 " plus R.string.gold.
     */
    private fun fillGoldLine(textView: TextView, gold_price: Int) {
        textView.text = gold_price.toString() + " " +
                resources.getString(R.string.gold)
    }

    // стоимость предмета из его xml
    private fun get_gold(xml_id: Int): Int {
        // Builds a parser for the item's own xml through Koin, with that xml id as the parameter.
        val xmlParserGold by inject<XmlParser> { parametersOf(xml_id) }
        // The cost is read from the xml before the Soul Ring check, and toInt throws
        // NumberFormatException if the cost text is not an integer.
        val item_cost = xmlParserGold.getParamFromXml("item", "cost").toInt()
        // в начальном ряду Soul Ring имеет особую цену
        if (xml_id == R.xml.d2_it_d_soul_ring && cur_item_slot == 1) {
            // Soul Ring in the start row is priced at 150 whatever its xml says.
            return 150
        }
        return item_cost
    }

    /**
     * Saves positions 0..5 of each row, with null for missing keys, only while in order mode.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (addIO) {
            val array_sb =
                arrayOf(
                    start_build[0],
                    start_build[1],
                    start_build[2],
                    start_build[3],
                    start_build[4],
                    start_build[5]
                )
            val array_mb = arrayOf(
                middle_build[0],
                middle_build[1],
                middle_build[2],
                middle_build[3],
                middle_build[4],
                middle_build[5]
            )
            val array_eb = arrayOf(
                end_build[0],
                end_build[1],
                end_build[2],
                end_build[3],
                end_build[4],
                end_build[5]
            )
            outState.putStringArray("rotate_sb", array_sb)
            outState.putStringArray("rotate_mb", array_mb)
            outState.putStringArray("rotate_eb", array_eb)
            outState.putInt("item_row1", item_row1)
            outState.putInt("item_row2", item_row2)
            outState.putInt("item_row3", item_row3)
        }
    }

    /**
     * Runs after onCreate has set addIO from the intent. The rows are then rebuilt from the saved
     * arrays instead of the intent.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (addIO) {
            val list_sb =
                savedInstanceState.getStringArray("rotate_sb")?.asList()
            val list_mb =
                savedInstanceState.getStringArray("rotate_mb")?.asList()
            val list_eb =
                savedInstanceState.getStringArray("rotate_eb")?.asList()
            // removeNulls compacts each row before parsing. For example, ["a", null, "b", null,
            // null, null] becomes ["a","b"] and then {0=a,1=b}, so gaps close up on rotation.
            start_build = convertFromList(removeNulls(list_sb!!))
            middle_build = convertFromList(removeNulls(list_mb!!))
            end_build = convertFromList(removeNulls(list_eb!!))
            add_IO()
        }
    }

    /**
     * Drops null entries and keeps the order of the rest.
     */
    private fun removeNulls(list: List<String?>): List<String> {
        val list1: MutableList<String> = ArrayList()
        for (i in list.indices) {
            if (list[i] != null) list1.add(list[i]!!)
        }
        return list1
    }

    /**
     * Redraws and recounts all three rows. The last rebuild selects the end row, so the next shop
     * tap goes to row 3 until the user picks another row.
     */
    private fun add_IO() {
        rebuildItemsInViews("start")
        rebuildItemsInViews("middle")
        rebuildItemsInViews("end")
    }

    /**
     * Refreshes the ad status each time the screen returns to the foreground, and reapplies the
     * stored locale.
     */
    override fun onResume() {
        super.onResume()
        AdDisplay(this).updateReklamaStatus()
        preferences.useLocale()
    }

    /**
     * Reapplies the stored locale when the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        preferences.useLocale()
    }
}
