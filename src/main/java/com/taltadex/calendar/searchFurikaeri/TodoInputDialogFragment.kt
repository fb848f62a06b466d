package com.taltadex.calendar.searchFurikaeri

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.DragEvent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AppLog
import app.dialog.PreferenceStore as CalendarPrefs
import app.dialog.StampInfo as CharacterItem
import app.dialog.LocaleUtils
import app.dialog.ScreenInfo
import app.dialog.StampImageLoader
import app.storage.TodoRepository
import theme.ThemeStyle
import app.ui.CharactorDragData
import app.ui.StampItem
import com.taltadex.calendar.MyApplication
import com.taltadex.calendar.R
import com.taltadex.calendar.database.StampSessionEntity
import com.taltadex.calendar.database.TodoEntity
import com.taltadex.calendar.setting.color.ColorTheme

/**
 * スタンプまたは単語でTODOを検索するダイアログ
 */
class TodoInputDialogFragment : AppCompatDialogFragment(), StampListAdapter.OnStampClickListener {

    /**
     * createInstance returns a new fragment with enterTransition set to the open transit constant;
     * it passes no arguments, so all content comes from the repository and preferences when the
     * view is created.
     */
    companion object {
        fun createInstance(): TodoInputDialogFragment {
            val fragment = TodoInputDialogFragment()
            fragment.enterTransition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN
            return fragment
        }
    }

    private lateinit var itemAdapter: StampListAdapter
    private lateinit var mTodoInputDialogLayout: RelativeLayout
    private lateinit var mSampleMemoLayout: RelativeLayout
    private lateinit var mCharacterLeftArrow: ImageView
    private lateinit var mCharacterRightArrow: ImageView
    /**
     * Receives the selected stamp image; it is nullable but is bound in onCreateView before any
     * click, drop or onActivityCreated reads it.
     */
    private var characterImage: ImageView? = null
    /**
     * Set in onActivityCreated from the window location of characterImage, together with Y.
     */
    private var X: Int? = null
    private var Y: Int? = null
    private lateinit var mKisekaeResorce: ThemeStyle
    private lateinit var mKisekaeColor: ColorTheme
    // 選択したスタンプ
    private var selectedName: String? = null
    private lateinit var mCancelButton: Button
    private lateinit var dateTextView: TextView
    private lateinit var mTodoInputEditText: EditText
    private lateinit var target_date_textView: TextView
    private lateinit var word_search_buttton: Button
    private lateinit var stamp_search_buttton: Button
    private lateinit var taskRecyclerView: RecyclerView
    private var itemList: List<Any> = ArrayList()


    private fun scrollNext(view: View) {
        if (!::taskRecyclerView.isInitialized) return
        // The cast holds because onCreateView installs a GridLayoutManager on this RecyclerView.
        val lm = taskRecyclerView.layoutManager as GridLayoutManager

        // The value from lm.findLastVisibleItemPosition() plus one is the target passed to smoothScrollToPosition.
        val nextPosition = lm.findLastVisibleItemPosition() + 1

        taskRecyclerView.smoothScrollToPosition(nextPosition)

    }

    // 1つ前にスクロールする
    private fun scrollPrevious(view: View) {
        if (!::taskRecyclerView.isInitialized) return
        // Same cast as in scrollNext, relying on the GridLayoutManager set in onCreateView.
        val lm = taskRecyclerView.layoutManager as GridLayoutManager

        val maxPosition = lm.findFirstVisibleItemPosition()

        // Keeps the target from going below zero: when lm.findFirstVisibleItemPosition() returns 0 or less the target is 0,
        // otherwise it is one less, e.g. 5 gives 4.
        val nextPosition = if (maxPosition > 0) lm.findFirstVisibleItemPosition() - 1 else 0

        taskRecyclerView.smoothScrollToPosition(nextPosition)

    }

    /**
     * Registered by onCreateDialog as the show listener; its body is empty, so showing the dialog
     * triggers no extra work.
     */
    private fun onDialogShow(dialogInterface: DialogInterface) {
    }

    private fun onStampSearchClick(context: Context, it: View) {
        if (TextUtils.isEmpty(selectedName)) {
            var toast: Toast = Toast.makeText(
                requireContext(),
                getString(R.string.dialog_todo_input_no_search_result),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }
        // The non-null assertion holds because the isEmpty check above has already returned for
        // both null and empty names.
        if (TodoRepository().findByStampName(selectedName!!).isNotEmpty()) {
            //スタンプ一覧画面を表示する
            val intent = Intent(context, SearchListActivity::class.java)
            // 選択した一覧表示するため、スタンプ名を送信する
            intent.putExtra("searchType", "stampName")
            // SearchListActivity receives searchType "stampName" plus the selected name under the
            // key "stampName".
            intent.putExtra("stampName", selectedName)
            startActivity(intent)
        } else {
            var toast: Toast = Toast.makeText(
                requireContext(),
                getString(R.string.dialog_todo_input_no_search_result),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    private fun onWordSearchClick(context: Context, it: View) {
        if (mTodoInputEditText.text.toString().isEmpty()) {
            var toast: Toast = Toast.makeText(
                requireContext(),
                getString(R.string.dialog_todo_input_no_search_result),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }
        if (TodoRepository().findByTodoWord(mTodoInputEditText.text.toString()).isNotEmpty()) {
            //単語一覧画面を表示する
            val intent = Intent(context, SearchListActivity::class.java)
            // 選択した一覧表示するため、検索する単語を送信する
            intent.putExtra("searchType", "word")
            // The extra key matches the searchType value, e.g. typing "meeting" sends searchType
            // "word" and word "meeting".
            intent.putExtra("word", mTodoInputEditText.text.toString())
            startActivity(intent)
        } else {
            var toast: Toast = Toast.makeText(
                requireContext(),
                getString(R.string.dialog_todo_input_no_search_result),
                Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }

    }

    /**
     * Hides the keyboard while the dialog's view and window token still exist, then dismisses the
     * dialog.
     */
    private fun onCancelClick(it: View) {
        hideKeyboard(requireContext())
        dismiss()
    }

    // スタンプを選択
    override fun onStampClick(selectedPosition: Int) {
        // Grid items are either StampSessionEntity or CharacterItem, as built in onCreateView; any
        // other type leaves the selection unchanged.
        val selectedStamp = itemAdapter.getItem(selectedPosition)

        // 選択したEntity
        var entity: StampSessionEntity? = null
        // 選択したアイテム
        var item: CharacterItem? = null
        if (selectedStamp is StampSessionEntity) {
            entity = selectedStamp
            // A session stamp without a custom name changes nothing, so selectedName keeps its
            // earlier value.
            if (entity.customStampName != null) {
                selectedName = entity.customStampName!!
                // Session stamps pass 0 as the last argument to loadStampInto, whereas character
                // stamps pass their iconDrawableId.
                StampImageLoader.loadStampInto(requireContext(), selectedName!!, characterImage!!, 0)
                return
            }
        } else if (selectedStamp is CharacterItem) {
            item = selectedStamp
            selectedName = item.itemName
            StampImageLoader.loadStampInto(requireContext(), item.itemName, characterImage!!, item.iconDrawableId)
        }
    }



    fun hideKeyboard(context: Context) {
        // Hides the soft keyboard attached to the window of this fragment's view.
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Runs after onCreateView, so characterImage is already bound when its location is read here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog!!
        val window = dialog.window
        val params = window!!.attributes

        //ウィンドウのサイズを画面全体にする
        val dm = resources.displayMetrics
        val width = (dm.widthPixels * 1.00).toInt()
        val height = (dm.heightPixels * 1.00).toInt()

        // The dialog window is stretched to the width and height of the display metrics.
        params.width = width
        params.height = height
        // Writing the attributes back is what makes the window pick up the new width and height.
        dialog.window!!.attributes = params

        // イメージキャラクター位置設定
        val location = IntArray(2)
        // location receives the x and y of characterImage in window coordinates, as elements 0 and
        // 1.
        characterImage!!.getLocationInWindow(location)
        // X軸
        X = location[0]
        // Y軸
        Y = location[1]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Configures the window before the content view is attached; requestWindowFeature must be
     * called before that point.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //Dialog自身のインスタンスを生成
        val dialog = super.onCreateDialog(savedInstanceState)
        //TitleBarを消す
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // キーボード表示時にウィンドウをリサイズする
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // ダイアログ内の四角の背景を透明にする。
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Routes the dialog's show event to onDialogShow.
        dialog.setOnShowListener { dialogInterface -> onDialogShow(dialogInterface) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.dialog_todo_text_input, container, false)
        val context = requireContext()
        // One preference value selects both the drawable set (ThemeStyle) and the color set
        // (ColorTheme), so every themed view below follows the same key.
        val kisekaeNo = CalendarPrefs(MyApplication.instance.applicationContext).kisekaeColor
        mKisekaeResorce = ThemeStyle.fromKey(kisekaeNo)
        mKisekaeColor = ColorTheme.fromKey(kisekaeNo)
        mTodoInputDialogLayout = view.findViewById(R.id.todo_input_dialog_layout)
        mSampleMemoLayout = view.findViewById(R.id.sample_memo_layout)
        // dateTextView and target_date_textView are bound to the same view id.
        dateTextView = view.findViewById<View>(R.id.target_date_textView) as TextView

        characterImage = view.findViewById(R.id.character)
        mCancelButton = view.findViewById(R.id.cancel_button)
        target_date_textView = view.findViewById(R.id.target_date_textView)
        word_search_buttton = view.findViewById(R.id.word_search_buttton)
        stamp_search_buttton = view.findViewById(R.id.stamp_search_buttton)
        mTodoInputEditText = view.findViewById<View>(R.id.todo_input_entry_text) as EditText
        // フォントをロケールに合わせて変更する。
        if (!LocaleUtils.isCustomFontEnabled()) {
            var typeface = Typeface.DEFAULT
            target_date_textView.setTypeface(typeface)
            word_search_buttton.setTypeface(typeface)
            stamp_search_buttton.setTypeface(typeface)
        }

        //　カスタマイズ設定ボタンのテーマカラーを変更する。
        stamp_search_buttton.setBackgroundColor(
            ContextCompat.getColor(
                context,
                mKisekaeColor.image
            )
        )
        word_search_buttton.setBackgroundColor(
            ContextCompat.getColor(
                context,
                mKisekaeColor.image
            )
        )
        // The context captured here comes from requireContext during view creation and is used to
        // build the search Intents.
        stamp_search_buttton.setOnClickListener { it -> onStampSearchClick(context, it) }
        word_search_buttton.setOnClickListener { it -> onWordSearchClick(context, it) }

        //drag処理に関する設定
        mSampleMemoLayout.setOnDragListener(DragListener())

        // 画像の矢印
        mCharacterLeftArrow = view.findViewById<View>(R.id.buttonLeft) as ImageView
        mCharacterRightArrow = view.findViewById<View>(R.id.buttonRight) as ImageView

        // dialogスキンを設定
        mTodoInputDialogLayout.setBackground(
            ContextCompat.getDrawable(
                MyApplication.instance.applicationContext,
                mKisekaeResorce.inputWakuImage
            )
        )
        // 片方矢印画像を設定
        mCharacterLeftArrow.setBackground(
            ContextCompat.getDrawable(
                MyApplication.instance.applicationContext,
                mKisekaeResorce.swipeLeftArrowButton
            )
        )
        // 片方矢印画像を設定
        mCharacterRightArrow.setBackground(
            ContextCompat.getDrawable(
                MyApplication.instance.applicationContext,
                mKisekaeResorce.swipeRightArrowButton
            )
        )
        //　カスタマイズキャンセルボタンのテーマカラーを変更する。
        mCancelButton.setBackground(
            ContextCompat.getDrawable(
                requireActivity(),
                mKisekaeResorce.circleCloseButton
            )
        )
        // The close button text uses the same theme color as the backgrounds of both search
        // buttons.
        mCancelButton.setTextColor(ContextCompat.getColor(mCancelButton.getContext(), mKisekaeColor.image))
        mCancelButton.setOnClickListener { it -> onCancelClick(it) }

        // The real screen size is handed to StampListAdapter.
        val displayMetrics = ScreenInfo.getRealScreenSize(requireActivity())
        // スタンプ名ごとのTODOのリスト
        val displayList = mutableListOf<TodoEntity>()
        // 必要なスタンプのリスト
        val stampList = mutableListOf<StampItem?>()


        // 全TODOを取得する
        val todoList = TodoRepository().getAllTodos()

        // スタンプ名のユニークLIST
        val seenStampNames = mutableSetOf<String?>()
        todoList.forEach { todo ->
            if (seenStampNames.add(todo.stampName)) {
                displayList.add(todo)
            }
        }
        // 改めて表示用のLISTを作る
        if (displayList.isNotEmpty()) {
            // セッション　スタンプのLIST
            val sessionList = mutableListOf<StampSessionEntity>()
            // キャラクタースタンプのLIST
            val characterList = mutableListOf<CharacterItem>()

            // LISTをSTAMPとCHARACTERのLISTを分ける
            displayList.forEach { todo ->
                val mName = todo.stampName
                // Null stamp names are skipped here, so the example above yields grid items only
                // for A and B.
                if (mName == null) {
                    return@forEach
                }
                // fromStampName may return a StampSessionEntity or a CharacterItem; a result of
                // any other type is dropped by the when below.
                val baseItem = CharacterItem.fromByStampName(mName)

                when (baseItem) {
                    is StampSessionEntity -> sessionList.add(baseItem)
                    is CharacterItem -> characterList.add(baseItem)
                }
            }

            // スタンプ一覧(セッション分を追加)
            stampList.addAll(sessionList)

            // A second filter keeps only the first CharacterItem for each itemName, so two stamp
            // names that yield the same itemName appear once. Session stamps skip this filter and
            // stay ahead of all character stamps in the grid.
            if (characterList.isNotEmpty()) {
                val uniqueStampNames: MutableSet<String?> = mutableSetOf()

                // アイテム名でUNIQUE LISTを作る
                val stampsForDisplay = characterList.filter { baseStamp ->
                    val isUnique = uniqueStampNames.add(baseStamp.itemName)
                    // Set.add returns false for a name already seen, which excludes the repeat
                    // from the filtered list.
                    isUnique // trueを返すとフィルター後のリストに含まれる
                }
                // スタンプ一覧
                stampList.addAll(stampsForDisplay)
            }


            val recyclerView = view.findViewById<View>(R.id.characterRecyclerView) as RecyclerView
            taskRecyclerView = recyclerView

            // リサイクルビューのレイアウト設定
            val lm = GridLayoutManager(
                MyApplication.instance.applicationContext,
                1 * 3,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // Three spans with HORIZONTAL orientation lay items in columns of three rows that
            // scroll sideways; e.g. 7 stamps fill three columns, and the last column holds one.
            taskRecyclerView.layoutManager = lm
            taskRecyclerView.layoutManager = taskRecyclerView.layoutManager
            // Passing this fragment as listener makes taps in the adapter arrive in onStampClick;
            // displayMode is 1.
            itemAdapter = StampListAdapter(
                items = stampList,
                context = MyApplication.instance.applicationContext,
                clickListener = this,
                displayMode = 1,
                displaySize = displayMetrics
            )
            taskRecyclerView.adapter = itemAdapter
            // smoothScrollToPosition(0) is applied to the grid right after the adapter is attached.
            taskRecyclerView.smoothScrollToPosition(0)
        }

        // イベントリスナーを設定し、押されたら次の位置へスクロールする
        mCharacterRightArrow.setOnClickListener { it -> scrollNext(it) }

        // 押されたら前の位置へスクロールする
        mCharacterLeftArrow.setOnClickListener { it -> scrollPrevious(it) }

        return view
    }

    /**
     * ドロップされたスタンプを表示するドラッグリスナ.
     */
    inner class DragListener : View.OnDragListener {
        /**
         * Every named drag action returns true, which under Android drag-and-drop keeps this view
         * receiving events after ACTION_DRAG_STARTED, including ACTION_DROP. Unrecognised actions
         * and a null event return false.
         */
        override fun onDrag(v: View?, event: DragEvent?): Boolean {
            val dragStatus: String?

            when (event?.action) {
                DragEvent.ACTION_DRAG_STARTED -> dragStatus = "ACTION_DRAG_STARTED"
                DragEvent.ACTION_DRAG_LOCATION -> dragStatus = "ACTION_DRAG_LOCATION"
                DragEvent.ACTION_DRAG_ENTERED -> dragStatus = "ACTION_DRAG_ENTERED"
                DragEvent.ACTION_DRAG_EXITED -> dragStatus = "ACTION_DRAG_EXITED"
                DragEvent.ACTION_DROP -> {
                    dragStatus = "ACTION_DROP"
                    AppLog.logDebug("dragStatus=" + dragStatus)
                    // These local X and Y shadow the fragment fields and are only read from the
                    // event.
                    val X = event!!.x
                    val Y = event.y
                    // The drag source must place a CharactorDragData in localState for this cast
                    // to succeed.
                    val dragData = event.localState as CharactorDragData
                    val item = dragData.item  // ドラッグされたアイテム取得

                    when (item) {
                        // セッション スタンプの再表示
                        is StampSessionEntity -> {
                            // As in onStampClick, a session stamp without a custom name leaves
                            // both the selection and the image untouched.
                            if (item.customStampName != null) {
                                selectedName = item.customStampName
                                // スタンプ名がある場合
                                StampImageLoader.loadStampInto(
                                    requireContext(),
                                    selectedName!!,
                                    characterImage!!,
                                    0
                                )
                            }
                        }
                        // キャラクタースタンプの再表示
                        is CharacterItem -> {
                            selectedName = item.itemName
                            StampImageLoader.loadStampInto(
                                requireContext(),
                                item.itemName,
                                characterImage!!,
                                item.iconDrawableId
                            )
                        }
                    }
                    // Returning true reports the drop as handled.
                    return true
                }
                DragEvent.ACTION_DRAG_ENDED -> dragStatus = "ACTION_DRAG_ENDED"
                else -> {
                    dragStatus = "NORMAL"
                    AppLog.logDebug("dragStatus=" + dragStatus)
                    return false
                }
            }
            // Every path that reaches this line has set dragStatus, so the assertion cannot fail.
            val msg = "dragStatus=" + dragStatus!!
            AppLog.logDebug(msg)
            return true
        }
    }
}
