/*
 * Drives a screen that creates a new part record, or shows an existing one and lets the user edit
 * it, with a map that supplies the part's coordinates and address. initView reads the intent's
 * action. In add mode the screen starts editable and loads the second-level categories; in edit
 * mode it starts read-only and asks the presenter for the part, and querySuccess fills the form.
 * Presenter callbacks fill the picker dialogs and the name-to-code maps that uploadEdit later uses
 * to turn the shown labels back into ids. A resource flag picks a Baidu or an ArcGIS map; both
 * location paths write mCurrentLat/mCurrentLon and reverse-geocode an address into addressTV, and
 * uploadEdit refuses to send while either is missing.
 */
package com.sydetia.gridproject_android.app.acty

import android.app.DatePickerDialog
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ZoomControls

import androidx.core.widget.NestedScrollView

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.contract.PartAddContract
import com.sydetia.gridproject_android.app.event.BusEvents
import com.sydetia.gridproject_android.app.model.PartAddModel
import com.sydetia.gridproject_android.app.presenter.PartAddPresenter
import com.sydetia.gridproject_android.app.services.ProtectService
import com.sydetia.gridproject_android.base.config.AppDictionary
import com.sydetia.gridproject_android.base.config.ConfigSPF
import com.sydetia.gridproject_android.base.gisUtils.gisutils.TianDiMapUtils
import com.sydetia.gridproject_android.base.item.GridItem
import com.sydetia.gridproject_android.base.item.PartCatgItem
import com.sydetia.gridproject_android.base.item.PartItem
import com.sydetia.gridproject_android.base.item.UserInfoItem
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.sydetia.gridproject_android.base.utils.PointConvertUtils
import com.sydetia.gridproject_android.base.utils.RegexUtils
import com.sydetia.gridproject_android.base.widget.ListDialog
import com.sydetia.gridproject_android.base.widget.ProgressDialog
import com.sydetia.gridproject_android.base.widget.TitleBar
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.Point
import com.esri.arcgisruntime.geometry.SpatialReference
import com.esri.arcgisruntime.layers.WebTiledLayer
import com.esri.arcgisruntime.mapping.ArcGISMap
import com.esri.arcgisruntime.mapping.Viewpoint
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener
import com.esri.arcgisruntime.mapping.view.LocationDisplay
import com.esri.arcgisruntime.mapping.view.MapView
import com.esri.arcgisruntime.mapping.view.ViewpointChangedListener
import com.zalritra.common.base.BaseActivity
import com.zalritra.common.util.AndroidBug5497Workaround
import com.zalritra.common.util.ListUtil

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

/**
 * The activity is its own reverse-geocode listener and Baidu map status listener, so geoCoder
 * results arrive in onGetReverseGeoCodeResult and finished pans arrive in onMapStatusChangeFinish.
 */
class PartAddActivity : BaseActivity<PartAddPresenter, PartAddModel>(), PartAddContract.View, SensorEventListener, OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener {
    /**
     * Holds ACTION_ADD or ACTION_EDIT once initView has read the intent. It stays 0 when the
     * intent has no action, and in that case the screen shows an error and finishes after two
     * seconds.
     */
    private var action: Int = 0

    /**
     * Picker-backed text views. initListener gives each one the shared click handler, and
     * setEditMode shows or clears their drop-down arrows.
     */
    private var selectViews :List<TextView>?=null

    private var titleBar: TitleBar?=null  //标题栏

    /**
     * Right button of the title bar, found by id after addActionBarToRight. initView hides it when
     * the stored user's isLeader is 1. updateClickable switches its icon and clickability.
     */
    private var imageButton:ImageButton?=null

    /**
     * True while the fields are editable. The click handler reads it to decide whether the right
     * button submits or switches to editing, and whether picker views open their dialogs.
     */
    private var isEditMode:Boolean = false

    private var progressDialog: ProgressDialog?=null

    //地图
    private var addressTV: TextView?=null
    /**
     * Created lazily by whichever location, viewpoint or fix callback runs first, with this
     * activity as the result listener; destroyed in onDestroy.
     */
    private var geoCoder: GeoCoder? = null

    /**
     * Set only by initArcMap. querySuccess reads it to recenter the ArcGIS view on the stored
     * position.
     */
    internal var isUseArcMap = false

    // ArcMap
    private var mArcMapView: MapView? = null
    private var district:String?=null
    private var street:String?=null
    /**
     * ArcGIS location display, started in initArcMap and stopped in onDestroy.
     */
    private var locationDisplay:LocationDisplay?=null

    /**
     * Outside add mode the Baidu location listener recenters the map here. querySuccess replaces
     * both values with the stored BD-09 position of the part.
     */
    private var latitude:Double ?=39.127899880515784  //纬度
    private var longitude: Double?=117.21806241701809  //经度
    /**
     * Cleared after the first fix in add mode, so only that fix recenters the map. querySuccess
     * also clears it when the ArcGIS map is in use.
     */
    internal var isFirstLoc = true
    /**
     * Registered with mLocClient in initMap and unregistered in onDestroy.
     */
    var myListener = MyLocationListenner()

    private var  mCurrentAccracy = 0f// 定位精度
    private var  mCurrentDirection = 0// 方向
    /**
     * Together with mCurrentLon, these are the BD-09 coordinates sent as bdGisLocation. A value of
     * 0.0 means no position yet, and uploadEdit refuses to send.
     */
    private var  mCurrentLat//纬度
            = 0.0
    private var  mCurrentLon = 0.0//经度

    /**
     * Baidu location client. It exists only when the Baidu map is chosen, which is why onDestroy
     * null-checks it.
     */
    private var  mLocClient: LocationClient?=null

    private var  mMapView: TextureMapView?=null
    private var mBaiduMap:BaiduMap?=null
    private var lastX = 0.0
    private var mSensorManager: SensorManager? = null
    private var locData: MyLocationData? = null

    //EditText
    private var bujianmingchengET:EditText?=null   //部件名称
    private var bujianbianmaET:EditText?=null   //部件编码
    private var quanshudanweiET:EditText?=null
    private var quanshufuzerenET:EditText?=null
    private var quanshulianluodianhuaET:EditText?=null
    private var quanyanghudanweiET:EditText?=null
    private var yanghufuzerenET :EditText?=null
    private var yanghulianluodianhuaET:EditText?=null
    private var zhuguandanweiET:EditText?=null
    private var zhuguanfuzerenET:EditText?=null
    private var zhuguanlianluodianhuaET:EditText?=null
    private var heguigaishuET:EditText?=null
    private var heguiyijuET:EditText?=null
    private var shujulaiyuanET:EditText?=null
    private var luxiangcunchufangshiET:EditText?=null
    private var luxiangcunchudidianET:EditText?=null
    private var fuwumianjiET:EditText?=null
    private var jiancepinlvET:EditText?=null
    private var beizhuET:EditText?=null

    //TextView
    private var suoshuerjifenleiTV:TextView?=null   //所属二级分类
    private var suoshusanjifenleiTV:TextView?=null    //所属三级分类
    private var suoshuwanggeTV:TextView?=null  //所属网格
    private var shiwuzhuangtaiTV:TextView?=null   //实物状态
    private var shiyongzhuangtaiTV:TextView?=null   //实用状态
    private var heguizhuangyaiTV:TextView?=null    //合规状态
    private var shenhezhuangtaiTV:TextView?=null    //审核状态
    private var shenheshijianTV:TextView?=null   //审核时间
    private var shifouyourenxianchangjiankongTV:TextView?=null  //是否有人现场监控


    /**
     * Required-field markers, shown only in edit mode. They match the five fields that uploadEdit
     * checks first and that updateClickable watches.
     */
    private var starViews:List<View>?=null

    /**
     * Free-text inputs that setEditMode switches between focusable and read-only.
     */
    private var editTexts:List<EditText>?=null

    private var dateViews:List<TextView>?=null

    //Dialog
    private var suoshuerjileibieDialog:ListDialog?=null
    private var suoshusanjileibieDialog:ListDialog?=null
    private var suoshuwanggeDialog:ListDialog?=null
    private var shiwuzhaungtaiDialog:ListDialog?=null
    private var shiyongzhuangtaiDialog:ListDialog?=null
    private var heguizhuangtaiDialog:ListDialog?=null
    private var shenhezhuangtaiDialog:ListDialog?=null
    private var shifouyourenxianchangjainkongDialog:ListDialog?=null

    /**
     * Each flag is set once its list has arrived from the presenter. Until then, tapping the
     * picker shows a wait toast instead of an empty dialog.
     */
    private var suoshuerjileibieFlag:Boolean = false
    private var suoshusanjileibieFlag:Boolean = false
    private var suoshuwanggeleibieFlag:Boolean = false

    /**
     * Built in initView with today's date. querySuccess moves it to the stored audit date.
     */
    private var shenheshijianPickerDialog:DatePickerDialog?=null

    /**
     * These three maps go from display label to code and are filled from presenter results.
     * uploadEdit looks up the selected text here, so a label missing from its map leaves that id
     * out of the request. When two items share a label, the later code wins.
     */
    private var suoshuerjileibieMap= HashMap<String, String>()
    private var suoshusanjileibieMap= HashMap<String, String>()
    private var suoshuwanggeMap= HashMap<String, String>()


    /**
     * Hands this view and the model to the presenter, whose callbacks (querySuccess,
     * queryParentPartCatg, queryGridDone, addSuccess, editSuccess) come back to this activity.
     */
    override fun initPresenter() {
        mPresenter!!.setVM(this, mModel!!)
    }

    /**
     * Order matters here. findViews must run before setEditMode and initListener because both
     * iterate the lists it builds. The date dialog must exist before any query result can update
     * it, and the dialogs are built right after the queries are sent.
     */
    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        addressTV=findViewById(R.id.location)
        titleBar=findViewById(R.id.title_bar)
        titleBar?.addActionBarToLeft(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
        // The saved user-info JSON decides whether the right button is offered at all.
        val userinf = ConfigSPF.getInstance().getConfigSPF("userInfo")
        val userInfostr = userinf.getString("userInfo", null)
        titleBar?.addActionBarToRight(RightActionClickListener())
        imageButton = titleBar!!.findViewById(R.id.it_ibn_right)
        val infoItem = GsonUtil.getInstance().fromJson(userInfostr, UserInfoItem::class.java)
        if (infoItem.isLeader == 1) {
            imageButton!!.setVisibility(android.view.View.GONE)
        } else {
            imageButton!!.setVisibility(android.view.View.VISIBLE)
        }

        progressDialog = ProgressDialog(mContext!!)
        progressDialog!!.setMsg("加载中")

        //Views
        findViews()

        //时间

        val calendar = Calendar.getInstance()
        // DatePicker months are zero-based, hence the +1. monthOfYear 0 with dayOfMonth 5 gives
        // the suffix -1-5, with no zero padding.
        shenheshijianPickerDialog= DatePickerDialog(mContext,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        shenheshijianTV!!.setText(year.toString() + "-" + (monthOfYear + 1).toString() + "-" + dayOfMonth.toString())
                    }
                },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH))
        // Watching the five required fields reruns updateClickable, so the submit icon reflects
        // whether all of them are filled.
        bujianmingchengET!!.addTextChangedListener(textWatcher)
        suoshuerjifenleiTV!!.addTextChangedListener(textWatcher)
        suoshusanjifenleiTV!!.addTextChangedListener(textWatcher)
        suoshuwanggeTV!!.addTextChangedListener(textWatcher)
        shiwuzhuangtaiTV!!.addTextChangedListener(textWatcher)
        // The default 0 means the caller gave no action.
        val intExtra = getIntent().getIntExtra("action", 0)
        if (intExtra == 0) {
            showToastAndFinish("未知错误")
        } else if (intExtra == ACTION_ADD) {
            action = ACTION_ADD
            setEditMode(true)
            val stringExtra = getIntent().getStringExtra("partCatgCode")
            // In add mode, the intent's partCatgCode is the parent code whose second-level
            // categories fill the first picker.
            querytParenPart(stringExtra)
        } else if (intExtra == ACTION_EDIT) {
            action = ACTION_EDIT
            setEditMode(false)
            val map: MutableMap<String, Any> = HashMap()
            map["partId"] = getIntent().getIntExtra("partId", 0)
            progressDialog!!.show()
            // querySuccess fills the form, dismisses this progress dialog and then loads the
            // categories.
            mPresenter!!.queryPart(map)
        }
        initListener();
        initDialogs()
        initWangGeList()

        //地图
        val Map = resources.getBoolean(R.bool.is_use_arcmap)
        if (Map) {
            findViewById<View>(R.id.aer_mv_arcmap).visibility=View.VISIBLE
            findViewById<View>(R.id.aer_mv_map).visibility=View.GONE
            initArcMap()
        } else {
            findViewById<View>(R.id.aer_mv_arcmap).visibility=View.GONE
            findViewById<View>(R.id.aer_mv_map).visibility=View.VISIBLE
            initMap()
        }
    }

    /**
     * The right-button branch runs in either mode. The per-view switch below runs only while
     * editing, so in read mode picker taps do nothing.
     */
    private val onClickListener= View.OnClickListener { v ->
        if (v.id == R.id.it_ibn_right) {
            if (isEditMode) {
                uploadEdit()
            } else {
                setEditMode(true)
            }

        }
        if (isEditMode) {
            when (v.id) {
                R.id.heguizhuangtai_TV -> heguizhuangtaiDialog!!.show()
                R.id.shenheshijian_TV -> shenheshijianPickerDialog!!.show()
                R.id.shenhezhuangtai_TV -> shenhezhuangtaiDialog!!.show()
                R.id.shifouyourenxianchangjiankong_TV -> shifouyourenxianchangjainkongDialog!!.show()
                R.id.shiwuzhaungtai_TV -> shiwuzhaungtaiDialog!!.show()
                R.id.shiyongzhaungtai_TV -> shiyongzhuangtaiDialog!!.show()
                // Second-level categories must have arrived before the dialog can open.
                R.id.suoshuerjileibie_TV -> if (suoshuerjileibieFlag) {
                    suoshuerjileibieDialog!!.show()
                } else {
                    showToast("请等待数据加载完成")
                }
                // The third-level list exists only after a second-level choice has started a
                // query. The empty-text check tells "choose the second level first" apart from
                // "still loading".
                R.id.suoshusanjileibie_TV -> if (suoshusanjileibieFlag) {
                    suoshusanjileibieDialog!!.show()
                } else if (TextUtils.isEmpty(suoshuerjifenleiTV!!.text.toString())) {
                    showToast("请先选择所属二级类别")
                } else {
                    showToast("请等待数据加载完成")
                }
                // The flag is set even when the grid list came back empty, so an empty dialog list
                // gets its own message.
                R.id.suoshuwangge_TV -> if (suoshuwanggeleibieFlag) {
                    if (ListUtil.isEmpty<String?>(suoshuwanggeDialog!!.stringList)) {
                        showToast("无网格数据")
                    } else {
                        suoshuwanggeDialog!!.show()
                    }
                } else {
                    showToast("请等待数据加载完成")
                }
                else -> {}
            }
        }
    }

    /**
     * Grids are queried by the intent's areaId; -1 is sent when the intent has none.
     */
    private fun  initWangGeList() {
        val map: MutableMap<String, Any> = HashMap()
        map["areaId"] = getIntent().getIntExtra("areaId", -1)
        mPresenter!!.queryGrids(map)
    }

    /**
     * Maps the displayed yes label to Y and any other non-empty text to N. Empty or null input
     * gives an empty string.
     */
    private fun getIsOrNot(isOrNot: CharSequence?): String {
        if (TextUtils.isEmpty(isOrNot)) {
            return ""
        }
        return if (isOrNot == "是") {
            "Y"
        } else {
            "N"
        }
    }

    /**
     * Inverse of getIsOrNot: Y becomes the yes label, any other non-empty code becomes the no
     * label, and empty gives an empty string.
     */
    private fun getRealIsOrNot(isOrNot: CharSequence?): String {
        if (TextUtils.isEmpty(isOrNot)) {
            return ""
        }
        return if (isOrNot == "Y") {
            "是"
        } else {
            "否"
        }
    }

    /**
     * Collects the values in the map's iteration order, which becomes the dialog's display order.
     * Keys are dropped, and uploadEdit uses the matching reverse dictionaries to turn a chosen
     * label back into its code.
     */
    private fun getStringListFromSet(map: Map<String, String>): List<String> {
        val list: MutableList<String> = ArrayList()
        for ((_, value) in map) {
            list.add(value)
        }
        return list
    }

    /**
     * The category and grid dialogs start empty and are filled by presenter callbacks. The status
     * dialogs are filled at once from the AppDictionary tables.
     */
    private fun initDialogs() {
        suoshuerjileibieDialog = ListDialog(mContext)

        suoshuerjileibieDialog!!.setOnItemSelectedListener(object : ListDialog.OnItemSelectedListener {
            override fun onItemSelected(position: Int, string: String?) {
                suoshuerjifenleiTV!!.setText(string)
                // A second-level choice clears the third-level text and queries children by the
                // chosen code. If the label is not in the map, the third-level list stays as it
                // was.
                val s = suoshuerjileibieMap.get(string)
                if (s != null) {
                    suoshusanjifenleiTV!!.setText("")
                    querytParenPart(s)
                }
            }
        })
        suoshusanjileibieDialog = ListDialog(mContext)
        suoshusanjileibieDialog!!.setOnItemSelectedListener(object : ListDialog.OnItemSelectedListener {
            override fun onItemSelected(position: Int, string: String?) {
                suoshusanjifenleiTV!!.setText(string)
            }
        })
        suoshuwanggeDialog = ListDialog(mContext)
        suoshuwanggeDialog!!.setOnItemSelectedListener(object : ListDialog.OnItemSelectedListener {
            override fun onItemSelected(position: Int, string: String?) {
                suoshuwanggeTV!!.setText(string)
            }
        })
        // Status labels come from AppDictionary; the same dictionary's reverse maps turn them back
        // into codes at upload time.
        shiwuzhaungtaiDialog = ListDialog(mContext)
        val partRealStatus = AppDictionary.getInstance()!!.partRealStatus
        shiwuzhaungtaiDialog!!.addData(getStringListFromSet(partRealStatus))
        shiwuzhaungtaiDialog!!.setOnItemSelectedListener(object : ListDialog.OnItemSelectedListener {
            override fun onItemSelected(position: Int, string: String?) {
                shiwuzhuangtaiTV!!.setText(string)
            }
        })
        shiyongzhuangtaiDialog = ListDialog(mContext)
        val partUsageStatus = AppDictionary.getInstance()!!.partUsageStatus
        shiyongzhuangtaiDialog!!.addData(getStringListFromSet(partUsageStatus))
        shiyongzhuangtaiDialog!!.setOnItemSelectedListener(object : ListDialog.OnItemSelectedListener {
            override fun onItemSelected(position: Int, string: String?) {
                shiyongzhuangtaiTV!!.setText(string)
            }
        })
        heguizhuangtaiDialog = ListDialog(mContext)
        val partComplianceStatus = AppDictionary.getInstance()!!.partComplianceStatus
        heguizhuangtaiDialog!!.addData(getStringListFromSet(partComplianceStatus))
        heguizhuangtaiDialog!!.setOnItemSelectedListener(object : ListDialog.OnItemSelectedListener {
            override fun onItemSelected(position: Int, string: String?) {
                heguizhuangyaiTV!!.setText(string)
            }
        })
        shenhezhuangtaiDialog = ListDialog(mContext)
        val partAuditStatus = AppDictionary.getInstance()!!.partAuditStatus
        shenhezhuangtaiDialog!!.addData(getStringListFromSet(partAuditStatus))
        shenhezhuangtaiDialog!!.setOnItemSelectedListener(object : ListDialog.OnItemSelectedListener {
            override fun onItemSelected(position: Int, string: String?) {
                shenhezhuangtaiTV!!.setText(string)
            }
        })
        shifouyourenxianchangjainkongDialog = ListDialog(mContext)
        // Fixed yes/no choices, the labels that getIsOrNot and getRealIsOrNot convert.
        shifouyourenxianchangjainkongDialog!!.addData(listOf("是", "否"))
        shifouyourenxianchangjainkongDialog!!.setOnItemSelectedListener(object : ListDialog.OnItemSelectedListener {
            override fun onItemSelected(position: Int, string: String?) {
                shifouyourenxianchangjiankongTV!!.setText(string)
            }
        })
    }

    /**
     * Every id looked up here must exist in the layout, because the list-building below
     * dereferences each result with !!.
     */
    private fun findViews()
    {
        bujianmingchengET=findViewById(R.id.bujianmingcheng_ET)
        suoshuerjifenleiTV=findViewById(R.id.suoshuerjileibie_TV)
        suoshusanjifenleiTV=findViewById(R.id.suoshusanjileibie_TV)
        bujianbianmaET=findViewById(R.id.bujianbianma_ET)
        suoshuwanggeTV=findViewById(R.id.suoshuwangge_TV)
        shiwuzhuangtaiTV=findViewById(R.id.shiwuzhaungtai_TV)
        shiyongzhuangtaiTV=findViewById(R.id.shiyongzhaungtai_TV)
        quanshudanweiET=findViewById(R.id.quanshudanwei_ET)
        quanshufuzerenET=findViewById(R.id.quanshufuzeren_ET)
        quanshulianluodianhuaET=findViewById(R.id.quanshulianluodianhua_ET)
        quanyanghudanweiET=findViewById(R.id.quanyanghudanwei_ET)
        yanghufuzerenET=findViewById(R.id.yanghufuzeren_ET)
        yanghulianluodianhuaET=findViewById(R.id.yanghulianluodianhua_ET)
        zhuguandanweiET=findViewById(R.id.zhuguandanwei_ET)
        zhuguanfuzerenET=findViewById(R.id.zhuguanfuzeren_ET)
        zhuguanlianluodianhuaET=findViewById(R.id.zhuguanlianluodianhua_ET)
        heguizhuangyaiTV=findViewById(R.id.heguizhuangtai_TV)
        shenhezhuangtaiTV=findViewById(R.id.shenhezhuangtai_TV)
        shenheshijianTV=findViewById(R.id.shenheshijian_TV)
        heguigaishuET=findViewById(R.id.heguigaishu_ET)
        heguiyijuET=findViewById(R.id.heguiyiju_ET)
        shujulaiyuanET=findViewById(R.id.shujulaiyuan_ET)
        luxiangcunchufangshiET=findViewById(R.id.luxiangcunchufangshi_ET)
        luxiangcunchudidianET=findViewById(R.id.luxiangcunchudidian_ET)
        fuwumianjiET=findViewById(R.id.fuwumianji_ET)
        shifouyourenxianchangjiankongTV=findViewById(R.id.shifouyourenxianchangjiankong_TV)
        jiancepinlvET=findViewById(R.id.jiancepinlv_ET)
        beizhuET=findViewById(R.id.beizhu_ET)


        //ArrayLists
        editTexts= arrayListOf(bujianmingchengET!!,bujianbianmaET!!,quanshudanweiET!!,quanshufuzerenET!!,quanshulianluodianhuaET!!,quanyanghudanweiET!!,
                yanghufuzerenET!!,yanghulianluodianhuaET!!,zhuguandanweiET!!,zhuguanfuzerenET!!,zhuguanlianluodianhuaET!!,heguigaishuET!!,heguiyijuET!!
        ,shujulaiyuanET!!,luxiangcunchudidianET!!,luxiangcunchufangshiET!!,fuwumianjiET!!,jiancepinlvET!!,beizhuET!!)

        // initListener and setEditMode iterate this list; the date view is handled separately.
        selectViews= arrayListOf(suoshuerjifenleiTV!!,suoshusanjifenleiTV!!,suoshusanjifenleiTV!!,suoshuwanggeTV!!,
                shiwuzhuangtaiTV!!,shiyongzhuangtaiTV!!,heguizhuangyaiTV!!,shenhezhuangtaiTV!!,shifouyourenxianchangjiankongTV!!)

        dateViews= arrayListOf(shenheshijianTV!!)

        //Stars
        starViews= arrayListOf<View>(findViewById(R.id.bujianmingcheng_star),findViewById(R.id.suoshuerjileibie_star),
                findViewById(R.id.suoshusanjileibie_star),findViewById(R.id.suoshuwangge_star),findViewById(R.id.shiwuzhaungtai_star))
    }

    /**
     * The date view gets the shared handler on its own because it is not in selectViews.
     */
    private fun initListener() {
        if (imageButton != null) {
            imageButton!!.setOnClickListener(onClickListener)
        }


        for (textView in selectViews!!)
        {
            textView!!.setOnClickListener(onClickListener)
        }
        shenheshijianTV!!.setOnClickListener(onClickListener)

    }

    /**
     * Checks run in order and stop at the first failure with its toast: the five required fields,
     * the address text, the coordinates, then the three phone numbers. Only then is the request
     * map built and sent through editPart or addPartData, depending on action.
     */
    private fun uploadEdit() {
        if (TextUtils.isEmpty(bujianmingchengET!!.getText())) {
            showToast("请输入部件名称")
            return
        }
        if (TextUtils.isEmpty(suoshuerjifenleiTV!!.getText())) {
            showToast("请编辑二级分类")
            return
        }
        if (TextUtils.isEmpty(suoshusanjifenleiTV!!.getText())) {
            showToast("请编辑三级分类")
            return
        }
        if (TextUtils.isEmpty(suoshuwanggeTV!!.getText())) {
            showToast("请编辑所属网格")
            return
        }
        if (TextUtils.isEmpty(shiwuzhuangtaiTV!!.getText())) {
            showToast("请编辑实物状态")
            return
        }
        // Concatenating null fields writes the literal text null, so that text and all spaces are
        // stripped. An address made only of those counts as missing.
        var mCurrentAddress: String? = addressTV!!.getText().toString().replace("null", "").replace(" ", "")
        if (TextUtils.isEmpty(mCurrentAddress)) {
            showToast("获取位置信息失败，请手动调整")
            return
        }


        // Coordinates stay 0.0 until a location fix, a map movement or a loaded part has set them.
        if (mCurrentLat == 0.0 || mCurrentLon == 0.0) {
            showToast("获取位置信息失败，请手动调整")
            return
        }

        // Each non-empty number must match either the landline or the mobile pattern. index keeps
        // the last failing position, so with several bad numbers the toast names the last one.
        // indexOf returns the first equal entry, so two identical bad numbers in the first and
        // third fields report the first field.
        val phoneList: MutableList<String> = ArrayList()
        phoneList.add(quanshulianluodianhuaET!!.getText().toString())
        phoneList.add(yanghulianluodianhuaET!!.getText().toString())
        phoneList.add(zhuguanlianluodianhuaET!!.getText().toString())
        var index = -1
        for (phone in phoneList) {
            if (!TextUtils.isEmpty(phone) && !RegexUtils.isTel(phone) && !RegexUtils.isMobileSimple(phone)) {
                index = phoneList.indexOf(phone)
            }
        }
        if (index != -1) {
            when (index) {
                0 -> showToast("请输入正确的权属联络电话")
                1 -> showToast("请输入正确的养护联络电话")
                2 -> showToast("请输入正确的主管联络电话")
            }
            return
        }
        // Optional lookups are added only when found, while free-text fields are always sent, even
        // when empty.
        val map: MutableMap<String, Any> = HashMap()
        map["partName"] = bujianmingchengET!!.getText().toString()
        // Longitude comes first, then latitude. querySuccess parses bdGisLocation back in the same
        // order.
        map["bdGisLocation"] = "$mCurrentLon,$mCurrentLat"
        val parentCatgId = suoshuerjileibieMap[suoshuerjifenleiTV!!.text.toString()]
        if (parentCatgId != null) {
            map["parentCatgId"] = parentCatgId
        }
        val partCatgId = suoshusanjileibieMap[suoshusanjifenleiTV!!.text.toString()]
        if (partCatgId != null) {
            map["partCatgId"] = partCatgId
        }
        map["partCode"] = bujianbianmaET!!.getText().toString()
        val gridId = suoshuwanggeMap[suoshuwanggeTV!!.text.toString()]
        if (gridId != null) {
            map["gridId"] = gridId
        }
        // The shown status label is mapped back to its code. A label not in the reverse table
        // leaves the key out of the request.
        val partRealStatusReverse = AppDictionary.getInstance()!!.partRealStatusReverse
        val realStatusCode = partRealStatusReverse[shiwuzhuangtaiTV!!.text.toString()]
        if (realStatusCode != null) {
            map["realStatus"] = realStatusCode
        }
        val partUsageStatusReverse = AppDictionary.getInstance()!!.partUsageStatusReverse
        val usageStatusCode = partUsageStatusReverse[shiyongzhuangtaiTV!!.text.toString()]
        if (usageStatusCode != null) {
            map["usageStatus"] = usageStatusCode
        }
        val dutyDepart = quanshudanweiET!!.getText().toString()
        if (dutyDepart != null) {
            map["dutyDepart"] = dutyDepart
        }
        map["dutyRespName"] = quanshufuzerenET!!.getText().toString()
        map["dutyTel"] = quanshulianluodianhuaET!!.getText().toString()
        map["keepDepart"] = quanyanghudanweiET!!.getText().toString()
        map["keepRespName"] = yanghufuzerenET!!.getText().toString()
        map["keepTel"] = yanghulianluodianhuaET!!.getText().toString()
        map["ownDepart"] = zhuguandanweiET!!.getText().toString()
        map["ownRespName"] = zhuguanfuzerenET!!.getText().toString()
        map["ownTel"] = zhuguanlianluodianhuaET!!.getText().toString()
        val partComplianceStatusReverse = AppDictionary.getInstance()!!.partComplianceStatusReverse
        val complianceStatusCode = partComplianceStatusReverse[heguizhuangyaiTV!!.text.toString()]
        if (complianceStatusCode != null) {
            map["complianceStatus"] = complianceStatusCode
        }
        val partAuditStatusReverse = AppDictionary.getInstance()!!.partAuditStatusReverse
        val auditStatusCode = partAuditStatusReverse[shenhezhuangtaiTV!!.text.toString()]
        if (auditStatusCode != null) {
            map["auditStatus"] = auditStatusCode
        }
        // A midnight time is appended to the shown date. querySuccess strips the time part on
        // load, so a save after a load keeps the same date.
        if (!TextUtils.isEmpty(shenheshijianTV!!.text.toString())) map["auditDate"] = "${shenheshijianTV!!.text.toString()} 00:00:00"

        map["complianceDesc"] = heguigaishuET!!.getText().toString()
        map["complianceRule"] = heguiyijuET!!.getText().toString()
        map["sourceFrom"] = shujulaiyuanET!!.getText().toString()
        map["partDesc"] = beizhuET!!.getText().toString()
        // Edits are sent with the partId from the intent. The model answers through editSuccess or
        // addSuccess.
        if (action == ACTION_EDIT) {
            map["partId"] = getIntent().getIntExtra("partId", 0)
            mPresenter!!.editPart(map)
        } else if (action == ACTION_ADD) {
            mPresenter!!.addPartData(map)
        }
    }

    /**
     * Only onTextChanged reacts; each change rechecks the required fields.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateClickable()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * In edit mode the button turns disabled while any of the five required fields is empty. In
     * read mode it always shows the clickable edit icon.
     */
    private fun updateClickable() {
        if (isEditMode) {
            if (TextUtils.isEmpty(bujianmingchengET!!.getText())
                    || TextUtils.isEmpty(suoshuerjifenleiTV!!.getText())
                    || TextUtils.isEmpty(suoshusanjifenleiTV!!.getText())
                    || TextUtils.isEmpty(suoshuwanggeTV!!.getText())
                    || TextUtils.isEmpty(shiwuzhuangtaiTV!!.getText())) {
                if (imageButton != null) {
                    imageButton!!.setImageResource(R.mipmap.btn_done_disabled)
                    imageButton!!.setClickable(false)
                }
            } else {
                if (imageButton != null) {
                    imageButton!!.setImageResource(R.mipmap.btn_done_normal)
                    imageButton!!.setClickable(true)
                }
            }
        } else {
            if (imageButton != null) {
                imageButton!!.setImageResource(R.mipmap.btn_edit)
                imageButton!!.setClickable(true)
            }
        }
    }

    /**
     * Sets up the Baidu map, continuous location updates and touch routing. After this, map pans
     * reach onMapStatusChangeFinish and location fixes reach myListener.
     */
    private fun initMap() {

        mSensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        mMapView = findViewById(R.id.aer_mv_map)
        // The second child of the map view is hidden only if it is an image or a zoom control.
        val child: View? = mMapView!!.getChildAt(1)
        if (child != null && (child is ImageView || child is ZoomControls)) {
            child.visibility = View.INVISIBLE
        }

        //比例尺控件
        mMapView!!.showScaleControl(false)
        //缩放控件
        mMapView!!.showZoomControls(false)

        mBaiduMap = mMapView!!.getMap()

        // 开启定位图层
        mBaiduMap!!.isMyLocationEnabled = true
        //地图状态变化监听
        mBaiduMap!!.setOnMapStatusChangeListener(this)
        // 定位初始化
        mLocClient = LocationClient(applicationContext)
        // Fixes are requested with address and location description in bd09ll, the coordinate type
        // uploaded as bdGisLocation. The 1000 ms scan span makes updates repeat instead of
        // arriving once.
        mLocClient!!.registerLocationListener(myListener)
        val option = LocationClientOption()
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true)
        option.setIsNeedLocationPoiList(true)
        option.setOpenGps(true)// 打开gps
        option.setCoorType("bd09ll") // 设置坐标类型
        option.setScanSpan(1000)
        mLocClient!!.setLocOption(option)
        mLocClient!!.start()

        mBaiduMap!!.setOnMapClickListener(MapClickListener())
        val sv_main = findViewById<NestedScrollView>(R.id.aer_sv)

        // 滑动屏幕自己不要动,交给mapview自己滑动
        mMapView!!.getChildAt(0).setOnTouchListener(MapTouchListener(sv_main))
    }

    /**
     * Builds an ArcGIS map from two web tiled layers centered on ProtectService's last position.
     * Every viewpoint change becomes a new upload position and an address lookup, and the location
     * display feeds ArcLocationChangedListener.
     */
    private fun initArcMap() {
        isUseArcMap = true
        mArcMapView = findViewById(R.id.aer_mv_arcmap);

        //创建坐标对象
        val mCoordinate = SpatialReference.create(102100)
        //创建ArcGISMap对象
        val mArcGISMap = ArcGISMap(mCoordinate)

        //创建显示的位置对象
        //纬度latitude，经度longitude
        val latp: DoubleArray = PointConvertUtils.bdToWGS84(ProtectService.getLatitude(), ProtectService.getLongitude())
        //坐标系的id：4326
        val wgs = SpatialReference.create(4326)

        //创建并加载底图与注记图
        val point = Point(latp[1], latp[0], wgs)
        val mTianDiMap = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP)
        val mTianDiImgAl = TianDiMapUtils.getTianDiMap(TianDiMapUtils.MapType.URL_CN_VECTORBASEMAP_ANNOTATION)
        val tianDiMapList = ArrayList<WebTiledLayer>()
        tianDiMapList.add(mTianDiMap!!)
        tianDiMapList.add(mTianDiImgAl!!)
        // Zoom is limited to entries 8 to 18 of the TianDiMapUtils scale table, and the start view
        // below uses entry 16.
        mArcGISMap.maxScale = TianDiMapUtils.getSCALES()[18]
        mArcGISMap.minScale = TianDiMapUtils.getSCALES()[8]
        mArcMapView!!.map = mArcGISMap
        // Layers are added after the map is set on the view; loadAsync then starts fetching each
        // one.
        mArcGISMap.operationalLayers.addAll(tianDiMapList);
        mTianDiMap.loadAsync()
        mTianDiImgAl.loadAsync()


        //设置 MapView 的起点和比例
        mArcMapView!!.setViewpointCenterAsync(point, TianDiMapUtils.getSCALES()[16])


        //不显示水印
        mArcMapView!!.isAttributionTextVisible = false


        //监听地图更改事件
        mArcMapView!!.addViewpointChangedListener(ViewpointChangedListener { event ->
            val currentViewpoint = event.source.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE)
            val targetGeometry = currentViewpoint.targetGeometry
            if (targetGeometry != null) {
                val projectCurrentGeometry = GeometryEngine.project(targetGeometry, SpatialReference.create(4326))
                val extent = projectCurrentGeometry.extent
                val Center = extent.center
                if (geoCoder == null) {
                    geoCoder = GeoCoder.newInstance()
                    geoCoder!!.setOnGetGeoCodeResultListener(this)
                }
                // WGS84ToBd takes latitude then longitude and returns them in that order, which is
                // why Center.y comes first.
                val latp: DoubleArray = PointConvertUtils.WGS84ToBd(Center.y, Center.x)
                val loc = LatLng(latp[0], latp[1])
                geoCoder!!.reverseGeoCode(ReverseGeoCodeOption().location(loc))
                mCurrentLat = latp[0]
                mCurrentLon = latp[1]
            }
        });

        val mScrollView = findViewById<NestedScrollView>(R.id.aer_sv)
        // Same scroll handling as MapTouchListener, but the event is passed to the default ArcGIS
        // handler so map gestures keep working.
        mArcMapView!!.setOnTouchListener(object : DefaultMapViewOnTouchListener(this, mArcMapView) {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    mScrollView!!.requestDisallowInterceptTouchEvent(false)
                } else {
                    mScrollView!!.requestDisallowInterceptTouchEvent(true)
                }
                return super.onTouch(v, event)
            }
        })
        // 回到中心点按钮
        locationDisplay = mArcMapView!!.getLocationDisplay()
        locationDisplay!!.setAutoPanMode(LocationDisplay.AutoPanMode.RECENTER)
        locationDisplay!!.startAsync()
        locationDisplay!!.addLocationChangedListener(ArcLocationChangedListener(this))
    }

    /**
     * The toast shows at once and the screen closes two seconds later.
     */
    private fun showToastAndFinish(msg: String?) {
        showToast(msg)
        finishAfterSecond(2)
    }

    /**
     * sec is in seconds, so 2 posts the finish 2000 ms later through the base activity's handler.
     */
    private fun finishAfterSecond(sec: Long) {
        mHandler!!.postDelayed(object : Runnable {
            override fun run() {
                finish()
            }
        }, sec * 1000)
    }

    override fun showErrorTip(msg: String?) {
        showToast(msg)
    }

    /**
     * Posts ADD_SUCCESS on the default EventBus before closing, so subscribers can react to the
     * new part.
     */
    override fun addSuccess() {
        EventBus.getDefault().post(BusEvents(BusEvents.ADD_SUCCESS))
        showToastAndFinish("添加成功")
    }

    override fun showLoading(title: String) {
    }

    override fun stopLoading() {}

    override fun onGetGeoCodeResult(result: GeoCodeResult) {
    }

    /**
     * The address and semantic description are joined with a space. uploadEdit strips spaces and
     * any literal null text before checking that this is non-empty.
     */
    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult) {
        addressTV?.text=result.address + " " + result.sematicDescription
    }

    override fun onMapStatusChangeStart(status: MapStatus) {}

    override fun onMapStatusChangeStart(status: MapStatus, reason: Int) {}

    override fun onMapStatusChange(mapStatus: MapStatus) {
        //当地图状态变化时
    }

    /**
     * The Baidu SDK is initialized before the content view, since the layout holds a Baidu map
     * view.
     */
    override fun doBeforeSetcontentView() {
        super.doBeforeSetcontentView()
        SDKInitializer.initialize(getApplicationContext())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_part;
    }

    /**
     * Only the address text is refreshed; upload coordinates stay as the location listener set
     * them. Pans before geoCoder exists, which happens on the first fix, are not geocoded.
     */
    override fun onMapStatusChangeFinish(status: MapStatus) {
        val target = status.target
        if(geoCoder!=null)
        geoCoder!!.reverseGeoCode(ReverseGeoCodeOption().location(target))
    }

    /**
     * 定位SDK监听函数
     */
    inner class MyLocationListenner : BDLocationListener {
        /**
         * In add mode each fix overwrites mCurrentLat/mCurrentLon, the coordinates uploadEdit sends. On the
         * Baidu map, panning changes only the address text through onMapStatusChangeFinish, not
         * these coordinates. The scan span makes this run about once per second.
         */
        override fun onReceiveLocation(location: BDLocation) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return@onReceiveLocation
            }
            // In edit mode the part keeps its stored position (set in querySuccess).
            if (action == ACTION_ADD) {
                mCurrentLat = location!!.latitude
                mCurrentLon = location.longitude
            }
            // Accuracy and the device position always go into the location overlay, whatever the
            // mode.
            mCurrentAccracy = location.radius
            locData = MyLocationData.Builder()
                    .accuracy(location.radius)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection.toFloat()).latitude(location.latitude)
                    .longitude(location.longitude).build()
            mBaiduMap!!.setMyLocationData(locData)
            // The first add-mode fix zooms to level 18 and writes an initial address from addrStr
            // and locationDescribe without its first character.
            if (isFirstLoc && action==ACTION_ADD) {
                isFirstLoc = false
                val target = LatLng(location.latitude, location.longitude)
                val builder = MapStatus.Builder()
                builder.target(target).zoom(18.0f)
                mBaiduMap!!.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
                addressTV!!.text = location.addrStr + " " + (location.locationDescribe?.drop(1) ?: "")
            }
            if (action != ACTION_ADD)//如果是编辑模式,先将图中心移到采集时的位置
            {
                // Outside add mode every fix animates the map back to the stored position at zoom
                // 18.
                val target = LatLng(latitude!!, longitude!!)
                val builder = MapStatus.Builder()
                builder.target(target).zoom(18.0f)
                mBaiduMap!!.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            }

            // Creates the geocoder on the first fix so that later pans in onMapStatusChangeFinish
            // can be reverse-geocoded.
            if (geoCoder == null) {
                geoCoder = GeoCoder.newInstance()
                ReverseGeoCodeOption().location(LatLng(location.getLatitude(), location.getLongitude()))
                geoCoder!!.setOnGetGeoCodeResultListener(this@PartAddActivity)
            }

        }

        fun onReceivePoi(poiLocation: BDLocation) {
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    override fun onSensorChanged(arg0: SensorEvent) {}

    /**
     * Fills the form from the loaded part, then chains the category queries. Status codes are
     * parsed to Int and back to String before the dictionary lookup, so a stored "01" is looked up
     * as "1". A code that is not a number throws NumberFormatException.
     */
    override fun querySuccess(partItem: PartItem) {
        progressDialog!!.dismiss()
        bujianmingchengET!!.setText(partItem.getPartName())
        suoshuerjifenleiTV!!.setText(partItem.getParentCatgName())
        suoshusanjifenleiTV!!.setText(partItem.getPartCatgName())
        bujianbianmaET!!.setText(partItem.getPartCode())
        suoshuwanggeTV!!.setText(partItem.getGridName())
        if (partItem.getRealStatus() != null) {
            val realStatus = partItem.getRealStatus()!!.toInt()
            shiwuzhuangtaiTV!!.setText(AppDictionary.getInstance()!!.partRealStatus[realStatus.toString()])
        }
        if (partItem.getUsageStatus() != null) {
            val usageStatus = partItem.getUsageStatus()!!.toInt()
            shiyongzhuangtaiTV!!.setText(AppDictionary.getInstance()!!.partUsageStatus[usageStatus.toString()])
        }
        quanshudanweiET!!.setText(partItem.getDutyDepart())
        quanshufuzerenET!!.setText(partItem.getDutyRespName())
        quanshulianluodianhuaET!!.setText(partItem.getDutyTel())
        quanyanghudanweiET!!.setText(partItem.getKeepDepart())
        yanghufuzerenET!!.setText(partItem.getKeepRespName())
        yanghulianluodianhuaET!!.setText(partItem.getKeepTel())
        zhuguandanweiET!!.setText(partItem.getOwnDepart())
        zhuguanfuzerenET!!.setText(partItem.getOwnRespName())
        zhuguanlianluodianhuaET!!.setText(partItem.getOwnTel())
        if (partItem.getComplianceStatus() != null) {
            val complianceStatus = partItem.getComplianceStatus()!!.toInt()
            heguizhuangyaiTV!!.setText(AppDictionary.getInstance()!!.partComplianceStatus[complianceStatus.toString()])
        }
        if (partItem.getAuditStatus() != null) {
            val auditStatus = partItem.getAuditStatus()!!.toInt()
            shenhezhuangtaiTV!!.setText(AppDictionary.getInstance()!!.partAuditStatus[auditStatus.toString()])
        }
        if (partItem.getAuditDate() != null) {
            shenheshijianTV!!.setText(partItem.getAuditDate().split(" ")[0])
        }
        val auditDate = partItem.getAuditDate()
        if (!TextUtils.isEmpty(auditDate)) {
            val date = auditDate.split(" ")[0]
            val split = date.split("-")
            // The month is made zero-based for the picker. Only a three-part date moves the
            // picker, but the text is set either way.
            if (split.size == 3) {
                val year = split[0]
                val month = split[1]
                val day = split[2]
                shenheshijianPickerDialog!!.updateDate(year.toInt(), month.toInt() - 1, day.toInt())
            }
            shenheshijianTV!!.setText(date)
        }
        heguigaishuET!!.setText(partItem.getComplianceDesc())
        heguiyijuET!!.setText(partItem.getComplianceRule())
        shujulaiyuanET!!.setText(partItem.getSourceFrom())
        // bdGisLocation is "longitude,latitude", so index 1 is the latitude. It also becomes the
        // upload position, so an unchanged part keeps its place.
        if (!TextUtils.isEmpty(partItem.getBdGisLocation())) {
            latitude = partItem.getBdGisLocation().split(",")[1].toDouble()
            longitude = partItem.getBdGisLocation().split(",")[0].toDouble()
            mCurrentLat = latitude!!
            mCurrentLon = longitude!!

            // The ArcGIS view is moved to the stored point after conversion to WGS84, and
            // isFirstLoc is cleared so no later fix recenters it.
            if (isUseArcMap) {
                isFirstLoc = false;
                val latp: DoubleArray = PointConvertUtils.bdToWGS84(latitude!!, longitude!!)
                val point = Point(latp[1], latp[0], SpatialReference.create(4326))
                mArcMapView!!.setViewpointCenterAsync(point, TianDiMapUtils.getSCALES()[16])
            }
        }

        beizhuET!!.setText(partItem.getPartDesc())
        // Loads the second-level list for the intent's partCatgCode. queryParentPartCatg then
        // follows on to the third level for the loaded second-level label.
        val stringExtra = getIntent().getStringExtra("partCatgCode")
        querytParenPart(stringExtra)
    }

    /**
     * A single presenter call serves both category levels. queryParentPartCatg tells the replies
     * apart only by whether the second-level map is still empty.
     */
    private fun querytParenPart(parentCode: String) {
        val map: MutableMap<String, Any> = HashMap()
        map["type"] = "part_catg"
        map["parentCode"] = parentCode
        map["taskBase"] = "0"
        mPresenter!!.queryParentPartCatg(map)
    }

    /**
     * A successful edit returns to read mode but keeps the screen open.
     */
    override fun editSuccess() {
        showToast("编辑成功")
        setEditMode(false)
    }

    /**
     * Edit mode shows the stars, makes text fields focusable with a hint and adds drop-down and
     * date icons. Read mode reverses all of this and resets the title.
     */
    private fun setEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        setTitleByIntent(isEditMode)
        if (isEditMode) {
            //编辑状态
            for (view in starViews!!) {
                view.setVisibility(android.view.View.VISIBLE)
            }
            for (editText in editTexts!!) {
                editText.setFocusable(true)
                editText.setFocusableInTouchMode(true)
                editText.hint = "请填写"
            }
            // The date icon goes on the date view's right side, next to the drop-down arrows on
            // the pickers.
            shenheshijianTV!!.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.btn_date), null)
            for (textView in selectViews!!) {
                textView!!.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.down), null)
            }
            updateClickable()
        } else {
            //阅读状态
            for (view in starViews!!) {
                view.setVisibility(android.view.View.GONE)
            }
            if (imageButton != null) {
                imageButton!!.setImageResource(R.mipmap.btn_edit)
            }
            for (editText in editTexts!!) {
                editText.setFocusable(false)
                editText.setFocusableInTouchMode(false)
                editText.hint = ""
            }
            for (textView in selectViews!!) {
                textView!!.setCompoundDrawables(null, null, null, null)
            }
            shenheshijianTV!!.setCompoundDrawables(null, null, null, null)
            // Read mode shows the bare title, as setTitleByIntent(false) already did.
            titleBar!!.titleTV.setText(getIntent().getStringExtra("title"))
        }
    }

    /**
     * The title gets the new or edit label in front of the intent's title only in edit mode.
     */
    private fun setTitleByIntent(isEditMode: Boolean) {
        if (isEditMode) {
            if (action == ACTION_ADD) {
                titleBar!!.titleTV.setText("新建" + getIntent().getStringExtra("title"))
            } else if (action == ACTION_EDIT) {
                titleBar!!.titleTV.setText("编辑" + getIntent().getStringExtra("title"))
            }
        } else {
            titleBar!!.titleTV.setText(getIntent().getStringExtra("title"))
        }
    }

    /**
     * The first non-empty reply fills the second-level map and dialog, and every later reply
     * replaces the third-level ones. In edit mode the loaded second-level label is looked up to
     * start the third-level query. An empty first reply leaves the map empty, so the next reply is
     * also taken as second-level.
     */
    override fun queryParentPartCatg(list: List<PartCatgItem>) {
        if (suoshuerjileibieMap.size == 0) {
            for (pci in list) {
                suoshuerjileibieMap.put(pci.value, pci.code)
                suoshuerjileibieDialog!!.addSingleData(pci.value)
            }
            suoshuerjileibieFlag = true
            if (action == ACTION_EDIT) {
                val text = suoshuerjifenleiTV!!.text
                if (text != null) {
                    val code = suoshuerjileibieMap[text.toString()]
                    if (code != null) {
                        querytParenPart(code)
                    }
                }
            }
        } else {
            suoshusanjileibieFlag = true
            suoshusanjileibieMap.clear()
            suoshusanjileibieDialog!!.clearData()
            for (pci in list) {
                suoshusanjileibieMap.put(pci.value, pci.code)
                suoshusanjileibieDialog!!.addSingleData(pci.value)
            }
        }
    }

    /**
     * Grid ids are stored as strings and sent as such. A repeated grid name appears twice in the
     * dialog but maps to the last id.
     */
    override fun queryGridDone(list: List<GridItem>) {
        suoshuwanggeleibieFlag = true
        for (gi in list) {
            suoshuwanggeMap.put(gi.gridName, gi.gridId.toString())
            suoshuwanggeDialog!!.addSingleData(gi.gridName)
        }
    }

    /**
     * Stops both location sources and releases the geocoder before the base teardown. Each is
     * null-checked because only one map type is set up.
     */
    override fun onDestroy() {
        if(locationDisplay !=null)
            locationDisplay!!.stop()
        if (mLocClient != null) {
            mLocClient!!.unRegisterLocationListener(myListener)
            mLocClient!!.stop()
        }
        geoCoder?.destroy()
        super.onDestroy()
    }


    /**
     * Listener set on the Baidu map that ignores taps. Returning false from the POI handler leaves
     * POI clicks unconsumed.
     */
    internal class MapClickListener : BaiduMap.OnMapClickListener {
        override fun onMapClick(latLng: LatLng) {}
        override fun onMapPoiClick(mapPoi: MapPoi): Boolean = false
    }

    /**
     * While a finger is down, the scroll view is told not to intercept, so drags reach the map;
     * lifting the finger restores scrolling. It returns false so the map still handles the event.
     */
    internal class MapTouchListener(val sv_main: NestedScrollView?) : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                sv_main!!.requestDisallowInterceptTouchEvent(false)
            } else {
                sv_main!!.requestDisallowInterceptTouchEvent(true)
            }
            return false
        }
    }

    /**
     * A nested, not inner, class, so it holds the activity explicitly. Being inside the activity
     * lets it use its private fields.
     */
    internal class ArcLocationChangedListener : LocationDisplay.LocationChangedListener {
    var activity : PartAddActivity

      constructor(partAddActivity: PartAddActivity)
      {
          activity = partAddActivity
      }

        /**
         * In add mode every ArcGIS fix converts the shown location back to BD-09 and overwrites the
         * upload coordinates; edit mode keeps the stored position. In add mode only the first fix
         * recenters the view.
         */
        override fun onLocationChanged(locationChangedEvent: LocationDisplay.LocationChangedEvent) {
            val mapLocation = locationChangedEvent.source.mapLocation
            if(activity.isFirstLoc && activity.action==ACTION_ADD)
            {
                activity.isFirstLoc=false
                // The first add-mode fix centers the view on the device at a fixed scale of 9000.
                activity.mArcMapView!!.setViewpointCenterAsync(mapLocation,9000.0)
            }
            if (activity.action != ACTION_ADD) return
            val projectCurrentGeometry = GeometryEngine.project(mapLocation, SpatialReference.create(4326))
            val extent = projectCurrentGeometry.extent
            val Center = extent.center
            if (activity.geoCoder == null) {
                activity.geoCoder = GeoCoder.newInstance()
                activity.geoCoder!!.setOnGetGeoCodeResultListener(activity)
            }
            val latp: DoubleArray = PointConvertUtils.WGS84ToBd(Center.y, Center.x)
            val loc = LatLng(latp[0], latp[1])
            activity.geoCoder!!.reverseGeoCode(ReverseGeoCodeOption().location(loc))
            activity.mCurrentLat = latp[0]
            activity.mCurrentLon = latp[1]
        }
    }

    private class RightActionClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val rightButton = v.findViewById<View>(R.id.it_ibn_right)
            rightButton.visibility = View.INVISIBLE
        }
    }


    /**
     * Values compared with the intent's "action" extra; 0 is the intent default and is treated as
     * an error.
     */
    companion object {
        val ACTION_EDIT = 0x0111
        val ACTION_ADD = 0x0112
    }
}
