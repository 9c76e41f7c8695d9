/*
 * Shows a paged contact list for one organization, either its groups or its staff, with
 * pull-to-refresh, load-more and keyword search. initView works out the org id and list mode from
 * the intent and builds the views, then initListener wires the refresh, search, clear and
 * row-click handlers before the first refresh starts. Every request goes through doFirstSearch or
 * doQuery, which build a parameter map and hand it, with the adapter and refresh layout, to the
 * presenter. isInSearchMode picks which of two page counters advances: page for search results,
 * pageOffSearch for the unfiltered list.
 */
package com.sydetia.gridproject_android.app.acty

import android.Manifest
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.contract.ContactListContract
import com.sydetia.gridproject_android.app.contract.ContactListModel
import com.sydetia.gridproject_android.app.contract.ContactListPresenter
import com.sydetia.gridproject_android.base.config.ConfigSPF
import com.sydetia.gridproject_android.base.item.ContactItem
import com.sydetia.gridproject_android.base.item.UserInfoItem
import com.sydetia.gridproject_android.base.utils.GsonUtil
import com.sydetia.gridproject_android.base.widget.ProgressDialog
import com.sydetia.gridproject_android.base.widget.TitleBar
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.footer.BallPulseView
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import com.zalritra.common.base.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions

import android.content.Intent
import android.net.Uri

import kotlin.text.trim

/**
 * 通讯录列表
 */
class ContactListActivity : BaseActivity<ContactListPresenter, ContactListModel>(), ContactListContract.View {

    private lateinit var adapter: ContactListAdapter
    private lateinit var clearSearchIV: ImageView
    private lateinit var dialog: ProgressDialog
    /**
     * True after a search is submitted from the keyboard and false once the search box is emptied;
     * while it is true, pull-to-refresh sends nothing and load-more continues the search.
     */
    private var isInSearchMode = false
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: TwinklingRefreshLayout
    internal lateinit var rxPermissions: RxPermissions
    private lateinit var searchET: EditText
    /**
     * Holds CONTACT_GROUP or CONTACT_PERSON once initView has run, and decides both the search key
     * name and which presenter query is called.
     */
    private var curAction = -1
    private val contacts = ArrayList<ContactItem>()
    private var curOrgId = -1
    /**
     * Last page requested for search results; doFirstSearch sets it back to 1.
     */
    private var page = 1
    /**
     * Last page requested for the unfiltered list; a refresh sets it to 1, so the next load-more
     * asks for page 2.
     */
    private var pageOffSearch = 1

    /**
     * 显示进度对话框,**/
    override fun showLoading(title: String?) {
        dialog.setMsg(title)
        dialog.show()
    }

    /**
     * 隐藏进度对话框
     */
    override fun stopLoading() {
        dialog.dismiss()
    }

    /**
     * 通用错误提示
     */
    override fun showErrorTip(msg: String?) {
        showToast(msg)
    }


    private fun initListener(){
        refreshLayout.setOnRefreshListener(object :RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                // In search mode a pull only stops the spinner, because the submitted search has
                // already sent its page-1 request.
                if (isInSearchMode){
                    refreshLayout!!.finishRefreshing()
                }else {
                    doQuery(true)
                }
            }


            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                doQuery(false)
            }
        })


        searchET.setOnEditorActionListener { view, i, event ->
            if (i == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode () == KeyEvent.KEYCODE_ENTER)) {
                // doFirstSearch runs before isInSearchMode is set, and startRefresh runs after it,
                // so the refresh lands in the search branch of onRefresh and sends no second
                // request.
                doFirstSearch(searchET.text.toString().trim())
                ////收起键盘
                closeBoard()
                isInSearchMode = true
                refreshLayout.startRefresh()
                return@setOnEditorActionListener true
            }
            false
        }


        searchET.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable) {
               // Emptying the box, by typing or through the clear icon, leaves search mode and
               // reloads page 1 of the unfiltered list.
               if (TextUtils.isEmpty(p0)){
                   isInSearchMode = false
                   clearSearchIV.setImageResource(R.mipmap.btn_cancelsearch_disabled)
                   doQuery(true)
               }else{
                   clearSearchIV.setImageResource(R.mipmap.btn_cancelsearch_normal)
               }
            }

            override fun beforeTextChanged(p0: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(p0: CharSequence, i: Int, i1: Int, i2: Int) {
            }

        })


        //点击事件
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ContactItem
            val itemType = adapter.getItemViewType(position)
            if (itemType == ContactItem.CONTACT_GROUP){
                // Tapping a group opens a new instance of this screen in person mode, scoped to
                // that group's orgId.
                if(view.getId()== R.id.parent){
                    val intent = Intent(mContext, ContactListActivity::class.java)
                    intent.putExtra("title",item.name)
                    intent.putExtra("action", ContactItem.CONTACT_PERSON)
                    intent.putExtra("orgId", item.orgId)
                    startActivity(intent)
                }
            }else if (itemType == ContactItem.CONTACT_PERSON){
                if(view.getId()== R.id.call){
                    if (!TextUtils.isEmpty(item.contactMobile)) {
                        // The call starts only if CALL_PHONE is granted; when it is denied,
                        // nothing happens.
                        rxPermissions.request(Manifest.permission.CALL_PHONE)
                                .subscribe() {
                                    if (it) {
                                        val intentPhone = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.contactMobile))
                                        startActivity(intentPhone)
                                    }
                                }
                    } else {
                        showToast("手机号为空")
                    }

                }


            }
        }


        clearSearchIV.setOnClickListener {
            searchET.setText("")
        }
    }





    override fun initPresenter() {
        mPresenter.setVM(this,mModel)
    }

    override fun initView() {
        clearSearchIV = findViewById(R.id.clear)
        rxPermissions = RxPermissions(this)
        val bar = findViewById<TitleBar>(R.id.title_bar)
        bar.addActionBarToLeft(View.OnClickListener {
            finish()
        })
        val title = intent.getStringExtra("title")
        if (TextUtils.isEmpty(title))bar.titleTV.text = "通讯列表"
        else
            bar.titleTV.text = title

        // An orgId of -1 means the intent carried none; the root screen then takes orgId from the
        // userInfo JSON stored in config preferences.
        curOrgId = intent.getIntExtra("orgId",-1)
        if (curOrgId == -1){
            val string = ConfigSPF.getInstance().getConfigSPF("userInfo").getString("userInfo", null)
            val item = GsonUtil.getInstance().fromJson(string, UserInfoItem::class.java)
            curOrgId = item.orgId
        }

        val action = intent.getIntExtra("action", -1)
        // A missing action or CONTACT_GROUP lists groups, and any other value lists persons.
        if (action == -1 || action == ContactItem.CONTACT_GROUP){
            curAction = ContactItem.CONTACT_GROUP
        }else{
            curAction = ContactItem.CONTACT_PERSON
        }

        dialog = ProgressDialog(mContext)
        adapter = ContactListAdapter(contacts)
        recyclerView = findViewById(R.id.recycle_view)
        refreshLayout = findViewById(R.id.refresh_layout)
        val headerView = ProgressLayout(mContext)
        refreshLayout.setHeaderView(headerView)
        refreshLayout.setFloatRefresh(true)
        val bottomView = BallPulseView(mContext)
        bottomView.setAnimatingColor(Color.parseColor("#aaaaaa"))
        refreshLayout.setBottomView(bottomView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter

        searchET = findViewById(R.id.search_et)
        // This call must come after every lateinit view and the adapter above are assigned,
        // because the listeners use them.
        initListener()


        // Starts the first load; search mode is off, so onRefresh calls doQuery(true) and page 1
        // is requested.
        refreshLayout.startRefresh()

    }

    override fun getLayoutId(): Int  = R.layout.activity_contact_list


    override fun showContactList(items: List<ContactItem>) {

    }

    /**
     * 首次访问
     */
    private fun doFirstSearch(key:String){
        // Every new search restarts at page 1. For example, after two load-mores page has gone 1,
        // 2, 3, and a new search puts it back to 1.
        page = 1
        val map = HashMap<String,Any>()
        map["orgId"] = curOrgId
        if (curAction == ContactItem.CONTACT_PERSON){
            map["searchStaffName"] = key
        }else {
            map["searchOrgName"] = key
        }
        map["startPage"] = page
        map["pageSize"] = 20
        if (curAction == ContactItem.CONTACT_PERSON){
            mPresenter.queryContactList(map,adapter,true,refreshLayout)
        }else
            mPresenter.querytOrgList(map,adapter,true,refreshLayout)

    }

    /**
     * Chooses the page by mode: a search load-more sends ++page, an unfiltered refresh sends 1 and
     * resets pageOffSearch, and an unfiltered load-more sends ++pageOffSearch. With the current
     * callers, the third argument is true only for the unfiltered refresh, which is the only
     * page-1 request made here.
     */
    private fun doQuery(isRefresh:Boolean){
        val map = HashMap<String,Any>()
        map["orgId"] = curOrgId

        if (isInSearchMode){
            if (curAction == ContactItem.CONTACT_PERSON){
                map["searchStaffName"] = searchET.text.toString().trim()
            }else{
                map["searchOrgName"] = searchET.text.toString().trim()
            }
            map["startPage"] = ++page
        }else if (isRefresh){
            pageOffSearch = 1
            map["startPage"] = 1
        }else{
            map["startPage"] =++ pageOffSearch
        }
        map["pageSize"] = 20

        if (curAction == ContactItem.CONTACT_PERSON){
            mPresenter.queryContactList(map,adapter,!isInSearchMode && isRefresh,refreshLayout)
        }else
            mPresenter.querytOrgList(map,adapter,!isInSearchMode && isRefresh,refreshLayout)

    }
}
