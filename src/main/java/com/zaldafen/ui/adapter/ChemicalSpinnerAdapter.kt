/*
 * Filters a chemical list for a spinner or dropdown by case-insensitive substring match on each
 * chemical's toString(). getFilter builds a Filter whose performFiltering scans the full list in
 * _mChemicals and whose publishResults swaps the matches into _mChemicalsFiltered. getCount and
 * getItem read only that filtered list, so positions passed to them refer to the current filtered
 * view.
 */
package com.zaldafen.ui.adapter

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable

import com.zaldafen.domain.model.Chemical

import java.util.regex.Pattern

class ChemicalSpinnerAdapter(
        context: Context?,
        resource: Int,
        chemicals: MutableList<Chemical>) :
    ArrayAdapter<Chemical>(context!!, resource, chemicals), Filterable {

    /**
     * Full source list; filtering always scans this one, never the filtered copy, so widening a
     * query after narrowing it brings items back.
     */
    private val _mChemicals: MutableList<Chemical> = chemicals
    /**
     * Starts as the same list reference as _mChemicals and is replaced by each published filter
     * result that has matches.
     */
    private var _mChemicalsFiltered: MutableList<Chemical> = chemicals

    override fun getCount(): Int {
        return _mChemicalsFiltered.size
    }

    override fun getItem(position: Int): Chemical {
        return _mChemicalsFiltered[position]
    }

    /**
     * ArrayAdapter's default returns the position itself as the id.
     */
    override fun getItemId(position: Int) = super.getItemId(position)

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val filterResults = FilterResults()
                val results = ArrayList<Chemical>()
                // An empty query returns the whole source list without scanning it.
                if (constraint.isEmpty()) {
                    filterResults.count = _mChemicals.size
                    filterResults.values = _mChemicals
                } else {
                    _mChemicals?.let {
                        for (c in it) {
                            val filteredText = constraint.toString()
                            val stringFormat = c.toString()
                            // Quoting makes characters such as '.' or '(' in the typed text match
                            // literally; with CASE_INSENSITIVE and find(), the query "h2o" matches
                            // a chemical shown as "H2O" anywhere in its text.
                            val stringPattern = Pattern.quote(filteredText)
                            val pattern = Pattern.compile(stringPattern, Pattern.CASE_INSENSITIVE)
                            val matcher = pattern.matcher(stringFormat)
                            if (matcher.find()) {
                                results.add(c)
                            }
                        }
                    }

                    filterResults.count = results.size
                    filterResults.values = results
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                if (results.count == 0)
                    notifyDataSetInvalidated()
                else {
                    _mChemicalsFiltered = results.values as ArrayList<Chemical>
                    notifyDataSetChanged()
                }
            }
        }
    }

}
