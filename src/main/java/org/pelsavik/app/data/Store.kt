/*
 * Keeps the block list as one JSON array string in a private SharedPreferences file, together with
 * three on/off flags and a per-date set of done strings. upsert and delete read the whole list,
 * change it and write it all back.
 */
package org.pelsavik.app.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDate

class Store(context: Context) {
    private val p = context.applicationContext.getSharedPreferences("blocks", Context.MODE_PRIVATE)
    var voiceOn: Boolean get() = p.getBoolean("voice", true); set(v) = p.edit().putBoolean("voice", v).apply()
    var remindOn: Boolean get() = p.getBoolean("remind", true); set(v) = p.edit().putBoolean("remind", v).apply()
    var askedNotify: Boolean get() = p.getBoolean("askedNotify", false); set(v) = p.edit().putBoolean("askedNotify", v).apply()

    fun blocks(): List<Block> {
        // With nothing saved yet, the starter schedule is returned, so the first upsert or delete
        // saves Starter together with that change.
        val raw = p.getString("blocks", null) ?: return Starter
        val a = JSONArray(raw)
        return (0 until a.length()).map { i ->
            val o = a.getJSONObject(i)
            val st = o.optJSONArray("st") ?: JSONArray()
            // A missing color reads as 0, missing days as 127 (every day), and missing steps as an
            // empty list.
            Block(o.getLong("id"), o.getString("e"), o.getString("t"), o.optInt("c"),
                o.getInt("s"), o.getInt("m"), o.optInt("d", 127),
                (0 until st.length()).map { st.getString(it) })
        }.sortedBy { it.start }
    }
    fun saveBlocks(l: List<Block>) {
        val a = JSONArray()
        l.sortedBy { it.start }.forEach { b ->
            a.put(JSONObject().put("id", b.id).put("e", b.emoji).put("t", b.title)
                .put("c", b.color).put("s", b.start).put("m", b.minutes).put("d", b.days)
                .put("st", JSONArray(b.steps)))
        }
        p.edit().putString("blocks", a.toString()).apply()
    }
    /**
     * A block whose id already exists replaces the old one; any other block is appended, and
     * saveBlocks restores start-time order.
     */
    fun upsert(b: Block) { val l = blocks(); saveBlocks(if (l.any { it.id == b.id }) l.map { if (it.id == b.id) b else it } else l + b) }
    fun delete(id: Long) = saveBlocks(blocks().filter { it.id != id })

    /**
     * The date is part of the key, so each calendar day keeps its own set.
     */
    fun done(d: LocalDate): Set<String> = p.getStringSet("done_$d", emptySet())?.toSet() ?: emptySet()
    fun setDone(d: LocalDate, s: Set<String>) { p.edit().putStringSet("done_$d", s).apply() }
}
