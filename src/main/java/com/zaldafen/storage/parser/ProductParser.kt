/*
 * Converts server JSON into Product models, and into PurchasesModel objects through Gson. The
 * instance parse reads the "products" array from a response object. The array overload serves
 * callers that already hold a JSONArray. Both route every element through the companion's
 * single-object parse, which keeps the raw object as payload before copying the string fields.
 */
package com.zaldafen.storage.parser

import com.zaldafen.domain.model.Product
import com.zaldafen.domain.model.PurchasesModel
import com.zaldafen.interfaces.Parser
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProductParser : Parser() {

    override fun parse(response: String): Any {
        val products = mutableListOf<Product>()
        val mainObject = JSONObject(response)
        // getJSONArray throws JSONException if "products" is missing or not an array, so a
        // response without it fails instead of returning an empty list.
        val arrayProduct = mainObject.getJSONArray("products")

        for (i in 0 until arrayProduct.length()) {
            val objProduct = arrayProduct.getJSONObject(i)
            products.add(parse(objProduct))
        }
        return products
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun parse(arrayProduct: JSONArray): List<Product> {
            val products = mutableListOf<Product>()
            for (i in 0 until arrayProduct.length()) {
                products.add(parse(arrayProduct.getJSONObject(i)))
            }
            return products
        }
        fun parsee(arrayProduct: JSONArray): List<PurchasesModel> {
            val products = mutableListOf<PurchasesModel>()
            for (i in 0 until arrayProduct.length()) {
                val jsonObject=arrayProduct.getJSONObject(i)
                // Each element is turned back into text and mapped by Gson onto PurchasesModel
                // fields, unlike the other overloads, which copy named keys by hand.
                val model: PurchasesModel = Gson().fromJson(jsonObject.toString(), PurchasesModel::class.java)
                products.add(model)
            }
            return products
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun parse(objProduct: JSONObject?): Product {
            val product = Product()
            product.payload = objProduct
            product.id = getString(objProduct, "id")
            product.name = getString(objProduct, "name")
            product.product_id = getString(objProduct, "id")
            product.seed_id = getString(objProduct, "seed_id")
            product.created_at = getString(objProduct, "created_at")
            product.updated_at = getString(objProduct, "updated_at")
            product.variety = getString(objProduct, "variety")
            product.user_id = getString(objProduct, "user_id")
            product.cost = getString(objProduct, "cost")
            return product
        }

    }
}
