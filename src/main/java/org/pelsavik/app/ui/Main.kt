/*
 * Draws the one-screen day planner and runs its timed side effects. App reads the blocks and the
 * done set from Store for today or tomorrow, and three MutableState flags decide what the column
 * shows: the editor, the move sheet, or the list with its settings. Editor, toggleDone and
 * addBlock share those flags, the editing index and the start minute, and they set them. Every
 * save or delete goes through Store and is followed by Reminders.sync, so the armed alarms follow
 * the plan. A SharedPreferences listener turns each write into a recomposition, and a
 * once-a-minute loop speaks the end-of-block lines.
 */
package org.pelsavik.app.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.delay
import org.pelsavik.app.Reminders
import org.pelsavik.app.audio.Lines
import org.pelsavik.app.audio.Voice
import org.pelsavik.app.data.*

@Composable
fun AppTheme(content: @Composable () -> Unit) = MaterialTheme(
    colorScheme = lightColorScheme(primary = Palette.Maroon, background = Palette.Cream, surface = Palette.Card, surfaceContainerHigh = Palette.Card, onSurface = Palette.Ink),
    content = content)

/** The app's text; size is in sp. */
@Composable
fun T(text: String, size: Int, color: Color = Palette.Ink, bold: Boolean = false, modifier: Modifier = Modifier) =
    Text(text, modifier = modifier, color = color, fontSize = size.sp, fontWeight = if (bold) FontWeight.Bold else null)

/** A selectable chip, filled maroon when selected; a tinted one (a block colour) shows a dark ring instead. */
@Composable
fun Choice(label: String, selected: Boolean, onClick: () -> Unit, minHeight: Dp = 36.dp, radius: Dp = 18.dp, tint: Color? = null) {
    // A tint replaces both fills, so a selected colour chip shows its state only through the 3 dp
    // ink border. The minimum width equals the minimum height, so a one-character label is never
    // narrower than it is tall.
    val shape = RoundedCornerShape(radius)
    Box(Modifier.padding(3.dp).heightIn(min = minHeight).widthIn(min = minHeight)
        .background(tint ?: if (selected) Palette.Maroon else Palette.Chip, shape)
        .border(if (selected) 3.dp else 1.dp, if (selected) Palette.Ink else Palette.Line, shape)
        .selectable(selected, onClick = onClick).padding(horizontal = 12.dp), contentAlignment = Alignment.Center) {
        // The label is cream on any tinted or selected chip and ink otherwise, and it is bold only
        // when selected.
        T(label, 14, if (tint != null || selected) Palette.Cream else Palette.Ink, selected)
    }
}

/** The done control: toggles the block's id in the day's done set; a block that becomes done gets a voice line. */
fun toggleDone(tomorrow: Boolean, block: Block?, store: Store?, voice: Voice?, days: List<String?>?,
               showEdit: MutableState<Boolean?>?, showMove: MutableState<Boolean?>?) {
    // The day comes from the clock at tap time, not from the screen, so tomorrow always means the
    // day after the current date.
    val day = LocalDate.now().plusDays(if (tomorrow) 1 else 0)
    val done = store!!.done(day).toMutableSet()
    val id = block!!.id.toString()
    // If the id is already in the set, remove returns true, nowDone is false and && skips the add.
    // If it is absent, remove returns false, add runs and returns true, and nowDone is true. In
    // both cases the toggled set is what gets written back.
    val nowDone = !done.remove(id) && done.add(id)
    store.setDone(day, done)
    // days holds the ids of the blocks shown for that day. When every one of them is done, ALL
    // plays, otherwise DONE. Unmarking a block never speaks.
    if (nowDone && store.voiceOn) voice?.say(if (days.orEmpty().all { d -> d in done }) Lines.ALL else Lines.DONE)
    // Closes any open sheet, so the list is shown after the toggle.
    showEdit?.value = false; showMove?.value = false
}

/** The add button: opens the editor blank, starting at the next full hour. */
fun addBlock(showEdit: MutableState<Boolean?>?, editing: MutableState<Int?>?, showMove: MutableState<Boolean?>?,
             askDelete: MutableState<Boolean?>?, start: MutableIntState?) {
    // A null editing index makes Editor open blank as a new block. Resetting askDelete keeps an
    // earlier delete dialog from reappearing.
    editing?.value = null; showMove?.value = false; askDelete?.value = false
    // Minutes after midnight of the next full hour: at 14:20 this is 15 * 60 = 900, and at 23:10
    // it wraps to 0.
    start?.intValue = (LocalTime.now().hour + 1) % 24 * 60
    // This is set last, so the editor opens with its start already in place.
    showEdit?.value = true
}

/**
 * Store and Voice are remembered, so each lives as long as App stays in the composition.
 */
@Composable
fun App() {
    val context = LocalContext.current
    val store = remember { Store(context) }
    val voice = remember { Voice(context) }
    // The VoiceDisposer returned here runs when App leaves the composition.
    DisposableEffect(voice) { VoiceDisposer(voice) }
    // Each Store write bumps version, so the plan is read again.
    var version by remember { mutableIntStateOf(0) }
    // Listens on the "blocks" preferences file, which Store reads. Keyed on store, it registers
    // once, and onDispose removes the listener so it does not outlive App.
    DisposableEffect(store) {
        val p = context.applicationContext.getSharedPreferences("blocks", Context.MODE_PRIVATE)
        val l = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> version++ }
        p.registerOnSharedPreferenceChangeListener(l)
        onDispose { p.unregisterOnSharedPreferenceChangeListener(l) }
    }
    var tomorrow by remember { mutableStateOf(false) }
    // The flags are Boolean? and are read with == true, so null counts as closed.
    val showEdit = remember { mutableStateOf<Boolean?>(false) }
    val showMove = remember { mutableStateOf<Boolean?>(false) }
    val askDelete = remember { mutableStateOf<Boolean?>(false) }
    val editing = remember { mutableStateOf<Int?>(null) }  // index in the shown day's blocks; null for a new one
    val start = remember { mutableIntStateOf(0) }

    // Runs once when App enters the composition. It arms the alarms at each open and asks for
    // notification permission on Android 13+. askedNotify is set before the request, so a
    // dismissed or denied prompt is not shown again. The context must be an Activity here.
    LaunchedEffect(Unit) {
        Reminders.sync(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !store.askedNotify) {
            store.askedNotify = true
            (context as Activity).requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
        // Once a minute: five minutes before the current block's end, and at its end.
        while (true) {
            // Minutes since midnight, on the same scale as a block's start and end.
            val now = LocalTime.now().let { it.hour * 60 + it.minute }
            val today = LocalDate.now()
            val done = store.done(today)
            // Reads Store fresh on each pass instead of the remembered list, so edits made since
            // the last minute count. A match is the first block that is on today, not done, and
            // covers now, with both ends inclusive.
            val b = store.blocks().firstOrNull { it.on(today) && it.id.toString() !in done && now in it.start..it.end }
            // For example, with end 600: at minute 595 the gap is 5 and FIVE plays, at 600 SWITCH
            // plays, and other minutes stay silent.
            if (b != null && store.voiceOn) when (b.end - now) { 5 -> voice.say(Lines.FIVE); 0 -> voice.say(Lines.SWITCH) }
            // Sleeps to the next minute boundary: at 42,500 ms into a minute it waits 17,500 ms.
            delay(60_000L - System.currentTimeMillis() % 60_000L)
        }
    }

    // Recomputed on every recomposition. Because it keys the remembers below, a recomposition
    // after midnight reloads the plan.
    val day = LocalDate.now().plusDays(if (tomorrow) 1 else 0)
    // Keeps Store's order, filtered to the blocks whose weekday bits include this day.
    val blocks = remember(version, day) { store.blocks().filter { it.on(day) } }
    val done = remember(version, day) { store.done(day) }
    val days = blocks.map { it.id.toString() }
    // Looks the index up in the current list. getOrNull gives null if the list has shrunk, which
    // hides the move sheet and makes the editor treat the block as new.
    val b = editing.value?.let { blocks.getOrNull(it) }
    Column(Modifier.fillMaxSize().background(Palette.Cream).padding(16.dp)) {
        // The editor has priority, then the move sheet, then the list.
        if (showEdit.value == true) Editor(b, store, start, askDelete, showEdit)
        else if (showMove.value == true && b != null) {
            T("Move ${b.emoji} ${b.title}", 22, bold = true)
            StartTime(start)
            Row {
                // copy changes only the start, and the sync re-arms the block's reminder at its
                // new time.
                Button({ store.upsert(b.copy(start = start.intValue)); Reminders.sync(context); showMove.value = false }) { T("Save", 15, Palette.Cream) }
                TextButton({ showMove.value = false }) { T("Cancel", 15, Palette.Maroon) }
            }
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Choice("Today", !tomorrow, { tomorrow = false })
                Choice("Tomorrow", tomorrow, { tomorrow = true })
                Spacer(Modifier.weight(1f))
                // AddBlock holds these states and calls addBlock when pressed.
                Button(AddBlock(showEdit, editing, showMove, askDelete, start)) { T("+ Add", 15, Palette.Cream) }
            }
            T(day.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault()), 26, bold = true, modifier = Modifier.padding(vertical = 8.dp))
            // Weight 1f lets the list scroll, which keeps the two settings rows below it in view.
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState()), Arrangement.spacedBy(8.dp)) {
                blocks.forEachIndexed { i, it ->
                    val isDone = it.id.toString() in done
                    // Stores the row index and the block's start in the shared state before
                    // opening a sheet. Both the editor and the move sheet read them.
                    val open = { sheet: MutableState<Boolean?> -> editing.value = i; start.intValue = it.start; sheet.value = true }
                    // color indexes BlockColors, so it must be a valid index into that list.
                    Row(Modifier.fillMaxWidth().background(BlockColors[it.color], RoundedCornerShape(16.dp))
                        .clickable { open(showEdit) }.padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        T(it.emoji, 28)
                        Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                            T(it.title, 17, Palette.Cream, true)
                            // A block from 450 to 480 of 30 minutes shows "7:30 AM – 8:00 AM · 30
                            // min".
                            T("${clock(it.start)} – ${clock(it.end)} · ${span(it.minutes)}", 13, Palette.Cream)
                            it.steps.forEach { s -> T("• $s", 13, Palette.Cream) }
                        }
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // A new ToggleDone is built on each recomposition, so it carries the
                            // current tomorrow flag and day ids.
                            Choice(if (isDone) "Done ✓" else "Done", isDone, ToggleDone(tomorrow, it, store, voice, days, showEdit, showMove))
                            Choice("Move", false, { open(showMove) })
                        }
                    }
                }
            }
            Setting("Voice", store.voiceOn) { store.voiceOn = it }
            // Syncing after the switch disarms every reminder when it is turned off and re-arms
            // them when it is turned on.
            Setting("Reminders", store.remindOn) { store.remindOn = it; Reminders.sync(context) }
        }
    }
}

/**
 * Fields are seeded from b only when Editor enters the composition. Editor is composed only while
 * showEdit is true, so each open starts from the block or from the defaults of 30 minutes and all
 * days.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Editor(b: Block?, store: Store, start: MutableIntState, askDelete: MutableState<Boolean?>, showEdit: MutableState<Boolean?>) {
    val context = LocalContext.current
    var emoji by remember { mutableStateOf(b?.emoji ?: "") }
    var title by remember { mutableStateOf(b?.title ?: "") }
    var color by remember { mutableIntStateOf(b?.color ?: 0) }
    val mins = remember { mutableIntStateOf(b?.minutes ?: 30) }
    // 127 sets bits 0 to 6, one for each DayLetters entry, with bit 0 for Monday.
    var days by remember { mutableIntStateOf(b?.days ?: 127) }
    Column(Modifier.verticalScroll(rememberScrollState()), Arrangement.spacedBy(6.dp)) {
        T(if (b == null) "New block" else "Edit block", 22, bold = true)
        OutlinedTextField(emoji, { emoji = it }, label = { T("Emoji", 12) }, singleLine = true)
        OutlinedTextField(title, { title = it }, Modifier.fillMaxWidth(), placeholder = ComposableSingletons.titlePlaceholder, singleLine = true)
        T("Colour", 15, bold = true)
        // Chip labels are 1-based and the stored colour is 0-based, so chip "3" saves 2.
        FlowRow { BlockColors.forEachIndexed { i, c -> Choice("${i + 1}", color == i, { color = i }, tint = c) } }
        T("Start", 15, bold = true)
        StartTime(start)
        T("Length", 15, bold = true)
        FlowRow { MinutesChoices(mins) }
        T("Repeats on", 15, bold = true)
        // Tapping flips bit i: from 127, tapping i = 2 gives 127 xor 4 = 123, and 123 shr 2 and 1
        // is 0, so that chip shows unselected.
        FlowRow { DayLetters.forEachIndexed { i, d -> Choice(d, days shr i and 1 != 0, { days = days xor (1 shl i) }) } }
        Row {
            Button({
                // A new block takes the current epoch millisecond as its id. An edited one keeps
                // its id and its steps, which this form does not edit.
                store.upsert(Block(b?.id ?: System.currentTimeMillis(), emoji, title, color, start.intValue, mins.intValue, days, b?.steps ?: emptyList()))
                Reminders.sync(context); showEdit.value = false
            }) { T("Save", 15, Palette.Cream) }
            TextButton({ showEdit.value = false }) { T("Cancel", 15, Palette.Maroon) }
            // Only an existing block can be deleted.
            if (b != null) TextButton({ askDelete.value = true }, content = ComposableSingletons.deleteButton)
        }
    }
    // The dialog is drawn beside the column. Confirming deletes the block, re-syncs the alarms and
    // closes both the dialog and the editor.
    if (b != null && askDelete.value == true) AlertDialog(
        onDismissRequest = { askDelete.value = false },
        confirmButton = {
            TextButton({ store.delete(b.id); Reminders.sync(context); askDelete.value = false; showEdit.value = false }, content = ComposableSingletons.confirmDelete)
        },
        dismissButton = { TextButton({ askDelete.value = false }, content = ComposableSingletons.keepButton) },
        text = ComposableSingletons.deleteWarning)
}

/** The start time, in steps of 15 minutes. */
@Composable
private fun StartTime(start: MutableIntState) = Row(verticalAlignment = Alignment.CenterVertically) {
    // 1425 is 1440 − 15, so stepping back wraps instead of going negative: 0 becomes 1425 (11:45
    // PM), and +15 from 1425 gives 0.
    Choice("−15 min", false, { start.intValue = (start.intValue + 1425) % 1440 })
    T(clock(start.intValue), 20, bold = true, modifier = Modifier.padding(horizontal = 12.dp))
    Choice("+15 min", false, { start.intValue = (start.intValue + 15) % 1440 })
}

/**
 * The whole row is toggleable and the Switch has no handler, so taps anywhere on the row, the
 * label included, flip the setting.
 */
@Composable
private fun Setting(label: String, on: Boolean, onChange: (Boolean) -> Unit) =
    Row(Modifier.fillMaxWidth().toggleable(on, onValueChange = onChange).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        T(label, 16, modifier = Modifier.weight(1f))
        Switch(on, null)
    }
