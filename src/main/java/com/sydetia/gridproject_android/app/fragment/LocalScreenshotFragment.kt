/*
 * Shows the jpg and png screenshots found under the storage root from CommonUtil.getPath() as a
 * grid, and lets the user view, select, inspect or delete them. initView walks the folder tree
 * once, builds one Bean per image, and binds them to a ScreenshotAdapter. A long press switches
 * selection mode on or off. In that mode, taps and the select-all box set each Bean's isChecked
 * and keep selTupian in step. The delete and detail buttons then act on that selection. dataList
 * and tupian are kept aligned by index, so position i in the grid is the same image as path i in
 * tupian.
 */
package com.sydetia.gridproject_android.app.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.sydetia.gridproject_android.R
import com.sydetia.gridproject_android.app.acty.events.viewbigimage.ViewBigImageActivity
import com.sydetia.gridproject_android.app.contract.MessageListContract
import com.sydetia.gridproject_android.app.contract.MessageListModel
import com.sydetia.gridproject_android.app.contract.MessageListPresenter
import com.sydetia.gridproject_android.base.moniter.AppUtils
import com.sydetia.gridproject_android.base.moniter.Bean
import com.sydetia.gridproject_android.base.moniter.ScreenshotAdapter
import com.sydetia.gridproject_android.base.moniter.custom.CommonUtil
import com.sydetia.gridproject_android.base.widget.AlertDialog
import com.zalritra.common.base.BaseFragment

import java.io.File

class LocalScreenshotFragment : BaseFragment<MessageListPresenter, MessageListModel>(), MessageListContract.View, ScreenshotAdapter.OnShowItemClickListener, View.OnClickListener {
    private var screenshotAdapter: ScreenshotAdapter? = null
    private var dataList: MutableList<Bean>? = null
    private var selectedList: MutableList<Bean>? = null
    private var confirmDialog: AlertDialog? = null
    private var isSel = true
    private var isFirst = true
    /**
     * Computed once when the fragment is constructed, so a later change to the returned path is
     * not seen by this instance.
     */
    private val rootPath = CommonUtil.getPath()
    private val fileRoot = File(rootPath)
    /**
     * items, paths, fileList and tupian are filled together by getAllFiles, one entry per accepted
     * image and in the same order.
     */
    private var items: ArrayList<String>? = ArrayList()
    private var paths: ArrayList<String>? = ArrayList()
    /**
     * True while selection mode is on; it is copied into every Bean's isShow so the adapter can
     * show its checkboxes.
     */
    private var isShow = false
    private var file: File? = null
    private var fileList: ArrayList<File?>? = ArrayList()
    /**
     * Mirrors the allselect checkbox; the allselect branch of onClick reads it to decide whether
     * the next tap checks or clears everything.
     */
    private var isAllChecked = false
    private var tupian: ArrayList<String>? = ArrayList()
    /**
     * Paths of the currently checked images. Its size decides whether the detail button is
     * enabled.
     */
    private var selTupian: ArrayList<String>? = ArrayList()

    override fun getLayoutResource(): Int {
        return R.layout.fragment_local
    }

    override fun initView() {
        var view = rootView.findViewById<ImageView>(R.id.delete)
        view.setOnClickListener(this)
        rootView.findViewById<CheckBox>(R.id.allselect).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.detail).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.back).setOnClickListener(this)
        // All lists are recreated here, so calling initView again rebuilds the grid from a fresh
        // scan instead of appending duplicates.
        dataList = ArrayList()
        selectedList = ArrayList()
        tupian = ArrayList()
        selTupian = ArrayList()
        items = ArrayList()
        paths = ArrayList()
        fileList=ArrayList()
        isShow = false
        getAllFiles(fileRoot)
        // items and fileList grow together in getAllFiles, so items' size is a valid bound for
        // indexing fileList.
        val size=items!!.size
        var i=0
        while (i<size){
            val bean = Bean()
            bean.file=fileList!!.get(i)
            bean.fileName = fileList!!.get(i)!!.name
            bean.filePath = fileList!!.get(i)!!.path
            bean.isChecked = false
            bean.isShow = isShow
            dataList!!.add(bean)
            i++
        }
        // Must run after dataList is filled, because it shows the empty placeholder only when no
        // image was found.
        checkData() //检查是否有截图
        screenshotAdapter = ScreenshotAdapter(dataList!!, activity)
        screenshotAdapter!!.setOnShowItemClickListener(this)
        var view2 = rootView.findViewById<GridView>(R.id.gridview)
        view2.adapter = screenshotAdapter
        var view3 = rootView.findViewById<GridView>(R.id.gridview)
        // A long press on any cell toggles selection mode; the index of the pressed cell is
        // ignored.
        view3.onItemLongClickListener = object : AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long): Boolean {
                isShow = !isShow
                isAuto(isShow)
                return true
            }
        }
        var view4 = rootView.findViewById<GridView>(R.id.gridview)
        view4.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // In selection mode a tap toggles that image's check and the matching path in
                // selTupian. Outside it, the tap opens the full image list at that position.
                if (isShow) {
                    val bean = dataList!![i]
                    if (bean.isChecked) {
                        bean.isChecked = false
                        selTupian!!.remove(tupian!![i])
                        // Unchecking any one item means not all are selected, so the select-all
                        // box is cleared to match.
                        if (selTupian!!.size != dataList!!.size) {
                            isAllChecked = false
                            var view=requireView().findViewById<CheckBox>(R.id.allselect)
                            view.isChecked = false
                        }
                    } else {
                        bean.isChecked = true
                        selTupian!!.add(tupian!![i])
                        // For example, with 3 images, checking the third one makes selTupian hold
                        // 3 paths, so the select-all box turns on.
                        if (selTupian!!.size == dataList!!.size) {
                            isAllChecked = true
                            var view=requireView().findViewById<CheckBox>(R.id.allselect)
                            view.isChecked = true
                        }
                    }
                    screenshotAdapter!!.notifyDataSetChanged()
                    // Details can only describe one file, so the button is enabled just when
                    // exactly one image is selected.
                    if (selTupian!!.size == 1) {
                        requireView().findViewById<ImageView>(R.id.detail).setBackgroundResource(R.drawable.local_longpress_btn_details_normal)
                        var view=requireView().findViewById<ImageView>(R.id.detail)
                        view.isEnabled = true
                    } else {
                        requireView().findViewById<ImageView>(R.id.detail).setBackgroundResource(R.drawable.local_longpress_btn_details_disabled)
                        var view=requireView().findViewById<ImageView>(R.id.detail)
                        view.isEnabled = false
                    }
                } else {
                    ViewBigImageActivity.startImageList(activity,i,tupian,null)
                }

            }
        }
        isFirst = false
    }

    /**
     * Entering selection mode clears every check and both selection lists, so each session starts
     * empty; leaving it hides the bottom action bar. In both cases, every Bean gets the current
     * isShow and the grid is redrawn.
     */
    private fun isAuto(isAutoChecked: Boolean) {
        isSel = isAutoChecked
        //点击编辑，处理方法
        if (isAutoChecked) {
            var view1=rootView.findViewById<LinearLayout>(R.id.rl_bottom)
            view1.visibility = View.VISIBLE

            for (bean in dataList!!) {
                bean.isChecked = false
            }
            selectedList!!.clear()
            selTupian!!.clear()
        } else {
            var view1=rootView.findViewById<LinearLayout>(R.id.rl_bottom)
            view1.visibility = View.GONE
            for (bean in dataList!!) {
                isShow = false
            }
            screenshotAdapter!!.notifyDataSetChanged()
        }

        for (bean in dataList!!) {
            bean.isShow = isShow
        }
        screenshotAdapter!!.notifyDataSetChanged()
        isSel = !isSel
    }

    //判断是否有截图
    private fun checkData() {
        if (dataList!!.size == 0) {
            var view1=rootView.findViewById<LinearLayout>(R.id.noImage)
            view1.visibility= View.VISIBLE
        } else {
            var view1=rootView.findViewById<LinearLayout>(R.id.noImage)
            view1.visibility= View.GONE
        }
    }

    /**
     * Recursively collects image files. A folder that cannot be listed, or does not exist, returns
     * without adding anything.
     */
    private fun getAllFiles(root: File?) {
        var files = root!!.listFiles() ?: return//判断文件夹下是否有文件
        val count = files.size

        for (index in 0 until count) {
            if (files[index].isDirectory) {
                getAllFiles(File(files[index].path + "/"))
            } else {
                // Splits the name on dots and drops empty trailing parts. "a.jpg" gives
                // ["a","jpg"] and is kept, and "a.jpg." also reduces to ["a","jpg"]. "a.b.png"
                // gives three parts and is skipped. "a.JPG" is skipped because the comparison is
                // case sensitive.
                val tmp = files[index].name.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (tmp.size == 2 && (tmp[1] == "jpg" || tmp[1] == "png")) {
                    tupian!!.add(files[index].path)
                    items!!.add(files[index].name)
                    paths!!.add(files[index].path)
                    fileList!!.add(files[index])
                }
            }
        }
    }

    override fun showLoading(title: String?) {
        TODO("not implemented")
    }

    override fun stopLoading() {
        TODO("not implemented")
    }

    override fun showErrorTip(msg: String?) {
        TODO("not implemented")
    }

    /**
     * Adapter callback that keeps selectedList in step with a Bean's checkbox. Delete rebuilds
     * selectedList from isChecked anyway.
     */
    override fun onShowItemClick(bean: Bean) {
        if (bean.isChecked) {
            selectedList!!.add(bean)
        } else {
            selectedList!!.remove(bean)
        }
    }

    /**
     * Builds a modal details dialog for one file: its name, creation date, size from AppUtils, and
     * absolute path. Touches outside do not close it; only the cancel icon dismisses it.
     */
    private fun showDialog(path: String) {
        val builder = Dialog(activity!!, R.style.MyDialog)
        var inflater = LayoutInflater.from(activity)
        var dialogView=inflater.inflate(R.layout.dialog_local_file, null)
        builder.setContentView(dialogView)
        builder.setCanceledOnTouchOutside(false)
        val f = File(path)
        var view1=dialogView.findViewById<TextView>(R.id.tv_name)
        view1.text = f.name
        var view2=dialogView.findViewById<TextView>(R.id.tv_date)
        view2.text = AppUtils.getFileCreateDate(path)
        var view3=dialogView.findViewById<TextView>(R.id.tv_filesize)
        view3.text = AppUtils.formetFileSize(path)
        var view4=dialogView.findViewById<TextView>(R.id.tv_path)
        view4.text = f.absolutePath

        dialogView.findViewById<ImageView>(R.id.cancel).setOnClickListener { builder.dismiss() }
        builder.show()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Back leaves selection mode and clears the select-all state so the checkbox and flag
            // stay in agreement.
            R.id.back-> {
                isAuto(false)
                isAllChecked = false
                var box=requireView().findViewById<CheckBox>(R.id.allselect)
                box.isChecked = false
            }
            R.id.delete-> {
                confirmDialog = AlertDialog(activity)
                confirmDialog!!.builder()
                        .setMsg("删除这张图片")
                        .setNegativeButton("取消", { view ->

                        })
                        .setPositiveButton("确定",{view->
                            // Taps, select-all and the item checkboxes all set isChecked, so the
                            // checked beans are what gets deleted.
                            selectedList!!.clear()
                            selectedList!!.addAll(dataList!!.filter { it.isChecked })
                            if (selectedList!!.size > 0) {
                                val size=selectedList!!.size
                                var i=0
                                while (i<size){
                                    // Each checked Bean is deleted from disk if it still exists.
                                    // The "already deleted" toast appears only when the first
                                    // selected file is missing, so it shows at most once.
                                    file = selectedList!![i].file!!
                                    if (file!!.exists()){
                                        file!!.delete()
                                    }else if (i==0){
                                        Toast.makeText(activity, "文件已删除", Toast.LENGTH_SHORT).show()
                                    }
                                    i++
                                }
                                // Removing the same items from dataList and from tupian by path
                                // keeps the two lists aligned by index for later taps.
                                dataList!!.removeAll(selectedList!!)
                                tupian!!.removeAll(selectedList!!.map { it.file!!.path })
                                selectedList!!.clear()
                                screenshotAdapter!!.notifyDataSetChanged()
                                // In selection mode isShow is true, so this calls isAuto(false):
                                // the bottom bar is hidden and the grid leaves selection mode
                                // after a delete.
                                isAuto(!isShow)
                                isAllChecked = false
                                rootView.findViewById<CheckBox>(R.id.allselect).isChecked = false
                                var view2=rootView.findViewById<GridView>(R.id.gridview)
                                // The adapter is set again on the grid, and checkData shows the
                                // empty placeholder if the last image was removed.
                                view2.adapter=screenshotAdapter
                                checkData()
                            } else {
                                Toast.makeText(activity, "请选择条目", Toast.LENGTH_SHORT).show()
                            }
                        })
                        .setCancelable(false)
                        .show()
            }
            R.id.allselect-> {
                // The tap flips the current state. When everything was checked, all beans are
                // unchecked and selTupian is emptied. Otherwise every bean is checked and every
                // path from tupian is added.
                if (isAllChecked) {
                    val size = dataList!!.size
                    var i = 0
                    while (i < size) {
                        dataList!![i].isChecked = false
                        selTupian = ArrayList()
                        screenshotAdapter!!.notifyDataSetChanged()
                        i++
                    }
                } else {
                    selTupian = ArrayList()
                    val size = dataList!!.size
                    var i = 0
                    while (i < size) {
                        dataList!![i].isChecked = true
                        selTupian!!.add(tupian!![i])
                        screenshotAdapter!!.notifyDataSetChanged()
                        i++
                    }
                }
                isAllChecked = !isAllChecked
                // For example, select-all with a single screenshot leaves one path in selTupian,
                // which enables the details button.
                if (selTupian!!.size == 1) {
                    requireView().findViewById<ImageView>(R.id.detail).setBackgroundResource(R.drawable.local_longpress_btn_details_normal)
                    var view=requireView().findViewById<ImageView>(R.id.detail)
                    view.isEnabled = true
                } else {
                    requireView().findViewById<ImageView>(R.id.detail).setBackgroundResource(R.drawable.local_longpress_btn_details_disabled)
                    var view=requireView().findViewById<ImageView>(R.id.detail)
                    view.isEnabled = false
                }
            }
            R.id.detail->{
                // Details open only when exactly one image is selected, and show the file at that
                // single path.
                if (selTupian!!.size == 1) {
                    showDialog(selTupian!!.get(0)!!)
                }
            }
        }
    }

    override fun initPresenter() {
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments Bundle; no parameters are passed in.
         */
        fun newInstance(): LocalScreenshotFragment {
            val args = Bundle()
            val fragment = LocalScreenshotFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
