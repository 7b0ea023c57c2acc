/*
 * Shows one lecture item at a time inside a host that implements LectureHost and owns the current
 * selection through its lecture handler. Several paths change the selection only by calling
 * listener.setCurrentMaterial: the previous and next arrows, a picked row in the search bottom
 * sheet, and the first onStart after view creation. displayCurrentMaterial reads the handler's
 * selected item, refreshes the header, and releases the old renderer. It then chooses one of eight
 * renderers built in onCreateView and binds it in materialContainer. The handler's timer runs
 * between onResume and onStop, and it is restarted when the search sheet closes.
 */
package com.qualera.lecture;

import app.core.AppConfig;
import app.course.LectureItem;
import app.course.Subject;
import app.res.attrs.ActivityHost;
import app.screen.Debouncer;
import app.screen.TextUtils;
import app.ui2.ViewFactory;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvotro.nicev.ChatButton;
import com.zenvotro.nicev.NiceRoundLabel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.iafsawii.qualera.R;
import com.qualera.ai.ChatScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LectureMaterialFragment extends Fragment {

    /**
     * Public, mutable static key; nothing in this class reads it.
     */
    public static String LECTURE_MATERIAL_KEY = "lc_mat";


    private ChatButton chatButton;

    /**
     * The renderer whose view currently fills materialContainer; it is released before another is
     * chosen and again in onDestroy.
     */
    private BasePage currentRenderer = null;
    private LinearLayout materialContainer;

    // Renderers
    private TestInfoPage testRenderer;
    /**
     * Together with the test renderer, these are built once per view and reused for every item;
     * only the one held in currentRenderer is bound.
     */
    private PdfLessonPage pdfRenderer;
    private WebContentPage textRenderer;
    private VideoLessonPage mediaRenderer;
    private ExportFileSection unsupportedRenderer;
    private LockedMaterialRenderer lockedRenderer;
    private GridLessonPage downloadRenderer;
    private PageSwipeSection flashcardRenderer;

    /**
     * Inflated without a parent, so it can be moved into a fresh bottom sheet each time search
     * opens.
     */
    private View listRootView;
    private SearchView searchView;
    private RecyclerView listView;
    private SectionAdapter listAdapter;
    /**
     * Every query change just triggers this; onSearchTextChanged reads the query text only when
     * the debouncer fires.
     */
    Debouncer searchDebouncer;
    /**
     * Non-null only while the search sheet is showing, so onItemSelected knows whether to close
     * it.
     */
    BottomSheetDialog searchDialog = null;

    ChatScreen chatController = null;


    // Header UI
    private NiceRoundLabel titleLabel;
    private View previousButton;
    private View nextButton;
    private View nextMaterialView;

    boolean rendererBound = false;

    /**
     * Set in onAttach; every read of items, selection, answers and timers goes through its lecture
     * handler.
     */
    LectureHost listener;



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Failing at attach time makes a host without LectureHost an immediate error instead of a
        // later null access.
        if (!(context instanceof LectureHost)) {
            throw new ClassCastException(context.toString() + " must implement the appropriate interface");
        }

        listener = (LectureHost) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_lec_material, container, false);

        materialContainer = view.findViewById(R.id.subjectList);
        // Reset on each new view, so the check in onStart() binds the selected material again after the
        // view is recreated.
        rendererBound = false;

        // Find header views
        titleLabel = view.findViewById(R.id.nextBtn);

        // The title label above is looked up by R.id.nextBtn; the arrows use prevlBtn and
        // nextlBtn.
        previousButton = view.findViewById(R.id.prevlBtn);
        nextButton = view.findViewById(R.id.nextlBtn);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextMaterial();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousMaterial();
            }
        });

        // This view opens the search sheet, as the title does, rather than stepping to the next
        // item.
        nextMaterialView = view.findViewById(R.id.nextMaterialView);

        nextMaterialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });

        titleLabel.setOnClickListener(this::onTitleClicked);

        // Chat changes are saved through saveChatMessages, and the Runnable clears stored answers
        // on the handler.
        chatController = new ChatScreen((ActivityHost) requireActivity(), selected -> saveChatMessages((List) selected), new Runnable() {
            @Override
            public void run() {

                listener.getLectureHandler().clearAnswers(null);
            }
        });

        chatButton = view.findViewById(R.id.chatButton);
        chatButton.setOnClickListener(new ChatButtonListener(this));

        testRenderer = new TestInfoPage(listener);
        pdfRenderer = new PdfLessonPage(listener);
        textRenderer = new WebContentPage(listener);
        mediaRenderer = new VideoLessonPage(listener);
        unsupportedRenderer = new ExportFileSection(listener);
        lockedRenderer = new LockedMaterialRenderer(listener);
        downloadRenderer = new GridLessonPage(listener);
        flashcardRenderer = new PageSwipeSection(listener);

        // Needs listener from onAttach and requireContext, so it runs here rather than in a
        // constructor.
        setupListView();
        return view;
    }

    @Override
    public void onDestroy() {
        // Only the current renderer needs releasing; any earlier one was released when
        // displayCurrentMaterial replaced it.
        if (currentRenderer != null) {
            currentRenderer.release();
            currentRenderer = null;
        }
        super.onDestroy();
    }


    private void setupListView () {
        // A null parent leaves the view free to be added to a bottom sheet later.
        listRootView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_sub_list, null,false);
        listView = listRootView.findViewById(R.id.listView);

        listView.setLayoutManager(new LinearLayoutManager(requireContext()));

        listAdapter = new SectionAdapter(
                listener.getLectureHandler(),
                data -> onItemSelected((LectureItem) data)
        );

        // The list starts with every group unfiltered.
        listAdapter.setSections(
                listener.getLectureHandler().getGroupKeys(),
                listener.getLectureHandler().getGroupedItems()
        );

        listRootView.setBackgroundColor(requireContext().getColor(R.color.LightGray));

        listView.setAdapter(listAdapter);

        searchView = listRootView.findViewById(R.id.search_view);
        searchDebouncer = new Debouncer(this::onSearchTextChanged);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {

                // Submit behaves like typing: the search waits for the debouncer instead of
                // filtering at once.
                searchDebouncer.trigger();

                return true;
            }

            public boolean onQueryTextSubmit(String query) {

                searchDebouncer.trigger();

                return true;
            }
        });

    }

    /**
     * Filters the handler's full grouping from scratch on each call, so deleting characters widens
     * the result again rather than narrowing an already filtered list.
     */
    private void filterList(String key) {

        // Returns early if setupListView has not yet created the adapter.
        if (listAdapter == null)
            return;

        // A null or empty query restores every group exactly as the handler supplies it.
        if (TextUtils.isNullOrEmpty(key)) {

            listAdapter.setSections(
                    listener.getLectureHandler().getGroupKeys(),
                    listener.getLectureHandler().getGroupedItems()
            );

            return;
        }

        // Lowercasing both the filter and each item's text makes the match case-insensitive.
        String filter = key.toLowerCase();

        List<String> keys = listener.getLectureHandler().getGroupKeys();
        Map<String, List<LectureItem>> itemsMap = listener.getLectureHandler().getGroupedItems();

        List<String> newKeys = new ArrayList<>();
        Map<String, List<LectureItem>> newItems = new HashMap<>();

        for (String subject : keys) {

            // Copies the group's list; a key with no entry in the map makes the ArrayList
            // constructor throw.
            List<LectureItem> items = new ArrayList<>(itemsMap.get(subject));

            List<LectureItem> filtered = new ArrayList<>();

            for (LectureItem item : items) {

                String path = item.getDisplayPath();
                String type = item.type;
                // Non-file items add an empty extension, so only their path and type can match.
                String extension = item.isFileType() ? item.file.FileType : "";

                String value = (path + " " + type + " " + extension).toLowerCase();

                if (!TextUtils.wordsMatch(filter, value, true, false))
                    continue;

                filtered.add(item);
            }

            // Groups with no matching item are dropped entirely. For example, the query "quiz"
            // keeps only the groups holding an item whose path, type or file type text passes
            // wordsMatch.
            if (filtered.size() == 0) {
                continue;
            }

            newKeys.add(subject);
            newItems.put(subject, filtered);
        }

        // newKeys keeps the handler's group order; the HashMap needs no order because it is looked
        // up by key.
        listAdapter.setSections(newKeys, newItems);
    }

    private void detachListView () {

        View root = listRootView;

        // A view may have only one parent, so the list is detached from the previous sheet before
        // showSizedBottomSheet adds it again.
        if (root.getParent() != null) {
            ((ViewGroup)root.getParent()).removeView(root);
        }
    }

    private void updateNavigationButtons() {

        LectureItem data = listener
                .getLectureHandler()
                .getStore()
                .getSelectedItem();

        // INVISIBLE rather than GONE keeps each arrow's space, so the header does not shift at the
        // first or last item.
        LectureActivityHandler handler = listener.getLectureHandler();

        // Previous button
        previousButton.setVisibility(handler.isFirst() ? View.INVISIBLE : View.VISIBLE);

        // Next button
        nextButton.setVisibility(handler.isLast() ? View.INVISIBLE : View.VISIBLE);
    }

    private void showSearchDialog() {

        detachListView();

        // Expands the search field so it is ready for typing when the sheet appears.
        searchView.onActionViewExpanded();

        searchDialog = ViewFactory.showSizedBottomSheet(requireContext(), listRootView, .85);

        searchDialog.setCancelable(true);

        // Any way of closing the sheet clears the query, which submits it and so refilters to the
        // full list. It also restarts the handler's timer.
        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                searchDialog = null;
                searchView.setQuery("", true);
                listener.getLectureHandler().startTimer();
            }
        });

        // The scroll target is the position of the selected item's path among the group keys;
        // indexOf gives -1 when no key equals it.
        int i = listener.getLectureHandler().getGroupKeys().indexOf(listener.getLectureHandler().getStore().getSelectedItem().path);

        listView.getAdapter().notifyDataSetChanged();
        listView.getLayoutManager().scrollToPosition(i);
    }

    /**
     * dismiss also fires the dismiss listener set in showSearchDialog, which resets the query and
     * restarts the timer.
     */
    private void onItemSelected(LectureItem item) {
        listener.setCurrentMaterial(item);
        if (searchDialog != null) {
            searchDialog.dismiss();
            searchDialog = null;
        }
    }

    private void onSearchTextChanged() {
        String text = searchView.getQuery().toString();
        filterList(text);
    }

    private void onTitleClicked(View view) {
        showSearchDialog();
    }




    /**
     * Persists the chat through the handler; the raw List comes from ChatScreen's save callback.
     */
    private void saveChatMessages(List messages) {
        listener.getLectureHandler().saveAnswers(messages, "", null);
    }



    @Override
    public void onResume() {
        super.onResume();
        // The handler's timer runs between onResume() and onStop().
        listener.getLectureHandler().startTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        listener.getLectureHandler().stopTimer();
    }

    /**
     * Only the first onStart() after view creation pushes the selected item to the host; later calls
     * keep the current material.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Show the selected material the first time only
        if (!rendererBound) {
            rendererBound = true;
            listener.setCurrentMaterial(listener.getLectureHandler().getStore().getSelectedItem());
        }
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asks the host to lock swiping each time this fragment's view is created.
        listener.setSwipeLocked(true);
    }

    /**
     * Rebuilds the screen for the handler's selected item: it updates the arrows and title, swaps
     * and binds the renderer, and shows or hides the chat button.
     */
    public void displayCurrentMaterial() {
        updateNavigationButtons();

        final LectureItem selectedItem = listener
                .getLectureHandler()
                .getStore()
                .getSelectedItem();

        List<LectureItem> items = listener
                .getLectureHandler()
                .getItems();

        int index = items.indexOf(selectedItem);

        int total = items.size();

        // Update title
        titleLabel.setText(selectedItem.title);

        LectureActivityHandler handler = listener.getLectureHandler();

        // Release old renderer
        if (currentRenderer != null) {
            // Release comes first even when the same renderer is chosen again; it is then rebound
            // with the new item.
            currentRenderer.release();
            currentRenderer = null;
        }

        // Select new renderer
        if (selectedItem.isTest()) {
            // The rules are checked in order and the first match wins. Tests come first. Without
            // activation, any item that is not first in its topic is locked. File items still
            // needing a fetch get the download renderer before any file type is checked. For
            // example, an unactivated app on a topic's second PDF shows the locked renderer.
            currentRenderer = testRenderer;
        } else if (!AppConfig.isActivated() && !selectedItem.isFirstInTopic()) {
            currentRenderer = lockedRenderer;
        } else if (selectedItem.isFileType() && selectedItem.needsFetch()) {
            currentRenderer = downloadRenderer;
        } else if (selectedItem.file.IsPDF()) {
            currentRenderer = pdfRenderer;
        } else if (selectedItem.file.IsMedia()) {
            currentRenderer = mediaRenderer;
        } else if (selectedItem.isFlashcard()) {
            currentRenderer = flashcardRenderer;
        } else if (selectedItem.file.IsHTML() || selectedItem.file.IsImage() || selectedItem.file.IsText()) {
            currentRenderer = textRenderer;
        } else {
            currentRenderer = unsupportedRenderer;
        }

        // Bind renderer to current material
        materialContainer.removeAllViews();

        if (currentRenderer != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            materialContainer.addView(currentRenderer.getView(), params);

            currentRenderer.bind(selectedItem);
        }

        // && binds tighter than ||, so chat is hidden for tests and for media file items, and
        // shown otherwise.
        chatButton.setVisibility(selectedItem.isTest() || selectedItem.isFileType() && selectedItem.file.IsMedia() ? View.GONE : View.VISIBLE);
    }

    /**
     * Toggles each item on the download renderer, then refreshes it once instead of once per item.
     */
    public void applyToItems(List<LectureItem> items) {

        for (LectureItem item : items) {
            downloadRenderer.bind(item);
        }

        downloadRenderer.updateAllItems();
    }

    /**
     * Steps to the next item in the handler's order. For example, with 5 items and index 2
     * selected, index 3 is shown.
     */
    public void showNextMaterial() {
        Subject currentTopic = listener
                .getLectureHandler()
                .getStore();

        List<LectureItem> items = listener
                .getLectureHandler()
                .getItems();

        int index = items.indexOf(currentTopic.getSelectedItem());
        int total = items.size();

        // Stops at the last item or when there are one or zero items; if the selection is missing,
        // indexOf gives -1 and the first item is shown.
        if ((index == total - 1 || total <= 1)) {
            return;
        }

        LectureItem item = items.get(index + 1);

        listener.setCurrentMaterial(item);
    }

    /**
     * Steps back one item. For example, index 3 moves to 2; index 0, or -1 when the selection is
     * not in the list, stops here.
     */
    public void showPreviousMaterial() {
        LectureItem item = listener
                .getLectureHandler()
                .getStore()
                .getSelectedItem();

        List<LectureItem> items = listener
                .getLectureHandler()
                .getItems();

        int index = items.indexOf(item);

        if (index <= 0 || items.size() <= 1)
            return;

        item = items.get(index - 1);

        listener.setCurrentMaterial(item);
    }

}
