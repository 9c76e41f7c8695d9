/*
 * Scans the folder tree under VideoUtil.getPath() for .mp4 and .ts files and shows them in a grid,
 * where a tap plays one and a long-press switches to a selection mode for deleting files or
 * viewing one file's details. initView calls getAllFiles once, which fills several parallel lists,
 * then builds one Bean per file into dataList, the list behind VideoAdapter. In selection mode,
 * taps flip Bean.isChecked and copy the matching path into selTupian, whose size drives the
 * all-select checkbox and the detail button. The tap and select-all handlers find a path with the
 * same index in dataList and tupian, so the two lists must stay in the same order.
 */
package com.midetro.view.fragment

import android.app.Dialog
import android.content.Intent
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
import com.sydetia.gridproject_android.app.acty.VideoShowActivity
import com.sydetia.gridproject_android.app.contract.MessageListContract
import com.sydetia.gridproject_android.app.contract.MessageListModel
import com.sydetia.gridproject_android.app.contract.MessageListPresenter
import com.sydetia.gridproject_android.base.moniter.AppUtils
import com.sydetia.gridproject_android.base.moniter.Bean
import com.sydetia.gridproject_android.base.moniter.VideoAdapter
import com.sydetia.gridproject_android.base.moniter.custom.VideoUtil
import com.sydetia.gridproject_android.base.widget.AlertDialog
import com.zalritra.common.base.BaseFragment
import java.io.File
import java.io.FileInputStream
import java.util.Arrays
import java.util.Comparator

class LocalVideoFragment:BaseFragment<MessageListPresenter, MessageListModel>(),MessageListContract.View, VideoAdapter.OnShowItemClickListener,View.OnClickListener{
    /**
     * isSel is only read inside isAuto, which first overwrites it from its argument.
     */
    private var isSel =true
    private var isFirst =true
    /**
     * Mirrors the all-select checkbox. The checkbox click toggles it, and back, delete and
     * unchecking a tile clear it.
     */
    private var isAllChecked =false
    private val rootPath= VideoUtil.getPath()
    private val fileRoot= File(rootPath)
    private lateinit var videoAdapter:VideoAdapter
    private lateinit var dataList: MutableList<Bean>
    private lateinit var selectedList: MutableList<Bean>
    private lateinit var file: File
    /**
     * paths, items and fileList are appended together in getAllFiles, so index i names the same
     * file in each.
     */
    private var paths= ArrayList<String>()
    private var items= ArrayList<String>()
    private var fileList:ArrayList<File> = ArrayList()
    private lateinit var confirmDialog: AlertDialog
    /**
     * Paths of the scanned videos, kept index-aligned with dataList; delete prunes both lists.
     */
    private var tupian=ArrayList<String>()
    /**
     * Paths of the checked tiles; the detail button is enabled only when this holds exactly one
     * entry.
     */
    private var selTupian=ArrayList<String>()
    /**
     * True while selection mode is on; isAuto copies it into every Bean.isShow so the adapter can
     * show checkboxes.
     */
    private var isShow=false


    override fun getLayoutResource(): Int {
        return R.layout.fragment_local
    }

    override fun initPresenter() {
    }

    override fun initView() {
        rootView.findViewById<ImageView>(R.id.delete).setOnClickListener(this)
        rootView.findViewById<CheckBox>(R.id.allselect).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.detail).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.back).setOnClickListener(this)
        // The lists are recreated before scanning, so a repeated initView starts from empty
        // instead of appending duplicates.
        dataList= ArrayList()
        selectedList= ArrayList()
        tupian= ArrayList()
        selTupian= ArrayList()
        items= ArrayList()
        paths= ArrayList()
        fileList= ArrayList()
        isShow=false
        getAllFiles(fileRoot)
        // Loops to items.size but reads fileList; both grow in the same step of getAllFiles, so
        // their sizes match. Beans start unchecked.
        for (i in 0 until items.size) {
            val bean= Bean()
            bean.file=fileList[i]
            bean.fileName=fileList[i].name
            bean.filePath=fileList[i].path
            bean.isChecked=false
            bean.isShow=isShow
            dataList.add(bean)
        }
        // Runs after dataList is filled so the empty-state placeholder matches the scan result.
        checkData()
        videoAdapter= VideoAdapter(dataList, activity)
        videoAdapter.setOnShowItemClickListener(this)
        rootView.findViewById<GridView>(R.id.gridview).adapter=videoAdapter
        rootView.findViewById<GridView>(R.id.gridview).setOnItemLongClickListener(object :AdapterView.OnItemLongClickListener{

            // Any tile's long-press flips selection mode and ignores the position. Returning true
            // consumes the gesture so no item click follows it.
            override fun onItemLongClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long): Boolean {
                isShow = !isShow
                isAuto(isShow)
                return true
            }

        })
        rootView.findViewById<GridView>(R.id.gridview).setOnItemClickListener(object :AdapterView.OnItemClickListener{
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                if(isShow){
                    var bean=dataList.get(position)
                    if(bean.isChecked){
                        bean.isChecked=false
                        // Removes by the path at the same position in tupian, which relies on
                        // tupian and dataList sharing order.
                        selTupian.remove(tupian[position])
                        // Full selection is judged by comparing selected paths with dataList.size.
                        if(selTupian.size!=dataList.size){
                            isAllChecked=false
                            requireView()
                                .findViewById<CheckBox>(R.id.allselect).isChecked=false
                        }
                    }else {
                        bean.isChecked=true
                        if(position<tupian.size){
                            selTupian.add(tupian[position])
                        }
                        // With 3 videos, checking the third tile makes selTupian.size 3, which
                        // equals dataList.size, so the all-select box gets ticked.
                        if(selTupian.size==dataList.size){
                            isAllChecked=true
                            requireView()
                                .findViewById<CheckBox>(R.id.allselect).isChecked=true
                        }
                    }
                    videoAdapter.notifyDataSetChanged()
                    // One checked tile enables details; zero or two or more show the disabled
                    // drawable and block clicks.
                    if(selTupian.size==1){
                        requireView()
                            .findViewById<ImageView>(R.id.detail).setBackgroundResource(R.drawable.local_longpress_btn_details_normal)
                        requireView()
                            .findViewById<ImageView>(R.id.detail).isEnabled=true
                    }else{
                        requireView()
                            .findViewById<ImageView>(R.id.detail).setBackgroundResource(R.drawable.local_longpress_btn_details_disabled)
                        requireView()
                            .findViewById<ImageView>(R.id.detail).isEnabled=false
                    }
                }else{
                    // Outside selection mode a tap opens VideoShowActivity, passing the absolute
                    // path as both videoUrl and scanMixUrl with an empty title.
                    file=dataList[position].file!!
                    val intent = Intent(activity, VideoShowActivity::class.java)
                    intent.putExtra("videoUrl", file.absolutePath)
                    intent.putExtra("scanMixUrl", file.absolutePath)
                    intent.putExtra("title", "")
                    startActivity(intent)
                }
            }

        })
        isFirst=false
    }

    override fun showLoading(title: String?) {
    }

    override fun stopLoading() {
    }

    override fun showErrorTip(msg: String?) {
    }


    /**
     * Adapter callback that keeps selectedList in step with checkbox changes. The delete handler
     * rebuilds the list from isChecked flags anyway.
     */
    override fun onShowItemClick(bean: Bean) {
        if (bean.isChecked){
            selectedList.add(bean)
        }else {
            selectedList.remove(bean)
        }
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.delete->{
                confirmDialog =AlertDialog(activity)
                confirmDialog.builder()
                    .setMsg("删除这条视频")
                    .setNegativeButton("取消") {}
                    .setPositiveButton("确定") {

                        // The list is rebuilt from the beans' flags at confirm time, so it matches
                        // what the grid shows.
                        selectedList.clear()
                        selectedList.addAll(dataList.filter { it.isChecked })
                        if (selectedList.size>0){
                            for (i in selectedList.indices) {
                                file=selectedList[i].file!!
                                // A toast appears only when the first selected file is already
                                // gone; missing files at later indices give no message.
                                if(file.exists()){
                                    file.delete()
                                }else{
                                    if(i==0){
                                        Toast.makeText(activity,"文件已删除", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                            // dataList and tupian are pruned together, tupian by path, which keeps
                            // their indices aligned for later taps.
                            dataList.removeAll(selectedList)
                            tupian.removeAll(selectedList.map { it.file!!.path })
                            selectedList.clear()
                            videoAdapter.notifyDataSetChanged()
                            // While selection mode is on, isShow is true, so this passes false,
                            // which hides the bottom bar and leaves the mode.
                            isAuto(!isShow)
                            isAllChecked=false
                            rootView.findViewById<CheckBox>(R.id.allselect).isChecked=false
                            // Re-attaching the adapter makes the grid rebuild from the pruned
                            // dataList.
                            rootView.findViewById<GridView>(R.id.gridview).adapter=videoAdapter
                            checkData()
                        }else{
                            Toast.makeText(activity,"请选择条目", Toast.LENGTH_SHORT).show()
                        }
                    }
                    .setCancelable(false)
                    .show()
            }
            // Leaves selection mode and unticks the all-select box.
            R.id.back->{
                isAuto(false)
                isAllChecked=false
                requireView()
                    .findViewById<CheckBox>(R.id.allselect).isChecked=false
            }
            R.id.allselect->{
                // When everything is checked, all ticks are cleared and selTupian is emptied.
                // Otherwise every bean is ticked and selTupian is rebuilt from tupian in grid
                // order.
                if (isAllChecked){
                    for (index in 0 until dataList.size){
                        dataList[index].isChecked=false
                        selTupian=ArrayList()
                        videoAdapter.notifyDataSetChanged()
                    }
                } else{
                    selTupian=ArrayList()
                    for (index in 0 until dataList.size){
                        dataList[index].isChecked=true
                        // Reads tupian by the same index as dataList, so tupian must have at least
                        // as many entries.
                        selTupian.add(tupian[index])
                        videoAdapter.notifyDataSetChanged()
                    }
                }
                isAllChecked=!isAllChecked
                // With a single video, select-all leaves selTupian.size at 1, so details become
                // available.
                if(selTupian.size==1){
                    requireView()
                        .findViewById<ImageView>(R.id.detail).setBackgroundResource(R.drawable.local_longpress_btn_details_normal)
                    requireView()
                        .findViewById<ImageView>(R.id.detail).isEnabled=true
                }else{
                    requireView()
                        .findViewById<ImageView>(R.id.detail).setBackgroundResource(R.drawable.local_longpress_btn_details_disabled)
                    requireView()
                        .findViewById<ImageView>(R.id.detail).isEnabled=false
                }
            }
            R.id.detail->{
                // Details open only when exactly one tile is checked, using that tile's path.
                if (selTupian.size==1){
                    showDialog(selTupian.get(0))
                }
            }
        }
    }

    companion object{
        /**
         * Returns an instance with an empty argument bundle; the fragment reads no arguments.
         */
        fun newInstance(): LocalVideoFragment {
            val args=Bundle()
            val fragment= LocalVideoFragment()
            fragment.arguments=args
            return fragment
        }
    }

    /**
     * Shows name, creation date, size (from AppUtils) and absolute path in a dialog. Outside
     * touches don't close it, and the cancel icon dismisses it.
     */
    private fun showDialog(path:String){
        var dialog = Dialog(activity, R.style.MyDialog)
        val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_local_file, null)
        dialog.setContentView(inflate)
        dialog.setCanceledOnTouchOutside(false)
        val file=File(path)
        inflate.findViewById<TextView>(R.id.tv_name).text=file.name
        inflate.findViewById<TextView>(R.id.tv_date).text=AppUtils.getFileCreateDate(path)
        inflate.findViewById<TextView>(R.id.tv_filesize).text=AppUtils.formetFileSize(path)
        inflate.findViewById<TextView>(R.id.tv_path).text=file.absolutePath
       inflate.findViewById<ImageView>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * showT true shows the bottom bar and clears every check plus both selection lists; it leaves
     * isShow as set by the caller. The false branch hides the bar and sets isShow to false while
     * looping over dataList. Both branches then copy isShow into each bean.
     */
    private fun isAuto(showT:Boolean) {
        isSel=showT
        if (isSel) {
            rootView.findViewById<LinearLayout>(R.id.rl_bottom).visibility = View.VISIBLE
            for (i in dataList.indices) {
                dataList.get(i).isChecked=false
            }
            selectedList.clear()
            selTupian.clear()
        } else {
            rootView.findViewById<LinearLayout>(R.id.rl_bottom).visibility = View.GONE
            for (i in dataList.indices) {
                isShow=false
            }
            videoAdapter.notifyDataSetChanged()
        }
        for (i in dataList.indices) {
            dataList.get(i).isShow=isShow
        }
        videoAdapter.notifyDataSetChanged()
        // Flipped after use; nothing else reads it.
        isSel = !isSel
    }

    /**
     * Shows the no-video placeholder when dataList is empty and hides it otherwise.
     */
    private fun checkData(){
        if (dataList.size==0){
            rootView.findViewById<LinearLayout>(R.id.noImage).visibility=View.VISIBLE
        }else{
            rootView.findViewById<LinearLayout>(R.id.noImage).visibility=View.GONE
        }
    }

    /**
     * Depth-first walk that appends matching files to the parallel lists. listFiles returns null
     * for a path that isn't a readable folder, which ends that branch.
     */
    private fun getAllFiles(root: File) {
        val files: Array<File>?
        files = root.listFiles()
        if (files == null) return  //判空
        // oldest files first
        Arrays.sort(files, object : Comparator<File> {
            // Orders by last-modified time. A subfolder's videos enter the lists at the point the
            // subfolder falls in that order.
            override fun compare(f1: File, f2: File): Int =
                java.lang.Long.signum(f1.lastModified() - f2.lastModified())

            override fun equals(other: Any?): Boolean = true

        })
        for (f in files.indices) {
            if (files[f].isDirectory) { //判断是否为文件夹
                val path = files[f].path + "/"
                getAllFiles(File(path))
            } else {
                // Splits on dots and drops trailing empty parts. "clip.mp4" gives [clip, mp4] and
                // passes. "a.b.mp4" has 3 parts and "CLIP.MP4" fails the case-sensitive check, so
                // both are skipped.
                val name = files[f].name.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (name.size == 2 && (name[1] == "mp4" || name[1] == "ts")) {
                    val file = files[f]
                    val filePath = file.path
                    val file2 = File(filePath)
                    // skip files that are nearly empty
                    if (FileInputStream(file2).use { it.available() } > 100) {

                        // All four lists grow in one step so index i refers to the same file
                        // across them.
                        tupian.add(file.path)
                            items.add(file.name)
                            paths.add(file.path)
                            fileList.add(file)
                    }
                }
            }
        }
    }
}
