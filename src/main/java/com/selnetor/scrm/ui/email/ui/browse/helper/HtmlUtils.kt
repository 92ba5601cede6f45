/*
 * Turns mail HTML fragments into complete HTML documents for display. absolutizeImageSources
 * points relative image src values at a fixed https asset host, turns newlines into <br> and
 * passes the body to buildHtmlDocument, which adds a head with the shared style block and viewport
 * meta tags. replaceCompanyPlaceholders fills {{company:...}} tokens from the global company info
 * and also converts newlines, but it returns a fragment and does not wrap it in a document.
 */
package com.selnetor.scrm.ui.email.ui.browse.helper

import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.engine.GlobalVariables
import java.util.regex.Matcher
import java.util.regex.Pattern

class HtmlUtils {
    companion object {

        /**
         * Every document from buildHtmlDocument includes this block: images fill the body width
         * and height:auto keeps their aspect ratio.
         */
        private var styleHtml = "<style type=\"text/css\"> img {width:100%;height:auto;}body {margin-right:15px;margin-left:15px;margin-top:15px;margin-bottom:15px;word-wrap:break-word;}</style>"

        fun getStyleHtml() = styleHtml

        /**
         * Each relative src value gets the asset-host prefix, then newlines become <br>
         * and the result is wrapped in a full HTML document.
         */
        fun absolutizeImageSources(htmlStr: String): String {
            // The lazy group stops at the first single or double quote, so the two quotes need not
            // match; src='img/a.png' captures img/a.png.
            val pt = Pattern.compile("src=[\\'\"](.*?)[\\'\"]")
            val mt = pt.matcher(htmlStr)
            val out = StringBuffer()
            while (mt.find()) {
                val src = mt.group(1)
                // skip empty, already absolute, protocol-relative and inline data image urls
                if (src.isNotEmpty() && !src.startsWith("http") && !src.startsWith("//") && !src.startsWith("data:")) {
                    // Only the value inside this src attribute is rewritten.
                    val path = if (src.startsWith("/")) src else "/$src"
                    // Rebuilds the whole match: the text before the group (src= and the opening
                    // quote), the new URL, then the closing quote.
                    val attr = htmlStr.substring(mt.start(), mt.start(1)) + "https://www.mail-assets.example$path" + htmlStr.substring(mt.end(1), mt.end())
                    // quoteReplacement stops $ or \ in the URL from being read as group
                    // references.
                    mt.appendReplacement(out, Matcher.quoteReplacement(attr))
                }
            }
            // Skipped matches never reach appendReplacement, so they are copied verbatim here or
            // by the next appendReplacement.
            mt.appendTail(out)
            var htmlText = out.toString()
            htmlText = htmlText.replace("\n".toRegex(), "<br>")
            return buildHtmlDocument(htmlText)
        }

        fun replaceCompanyPlaceholders(htmlStr: String): String {
            val company_name_en = GlobalVariables.getInstance().companyInfo.companyNameEn
            val company_address_en = GlobalVariables.getInstance().companyInfo.companyAddressEn
            val company_address_second_en = GlobalVariables.getInstance().companyInfo.companyAddressSecondEn
            // Every occurrence of each token is replaced; other {{company:...}} tokens are left in
            // place.
            return htmlStr
                    .replace("{{company:company_name_en}}", "$company_name_en")
                    .replace("{{company:company_address_en}}", "$company_address_en")
                    .replace("{{company:company_address_second_en}}", "$company_address_second_en")
                    .replace("\n".toRegex(), "<br>")
        }

        /**
         * The first viewport tag uses the screen width from SizeUtils, and bodyHTML is inserted as
         * it is, with no escaping.
         */
        fun buildHtmlDocument(bodyHTML: String): String {
            val sb = StringBuilder()
            sb.append("<head>")
            sb.append(getStyleHtml())
            sb.append("<meta name=\"viewport\" content=\"width=")
                    .append(SizeUtils.getScreenWidth())
                    .append(", initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" />")
                    .append("<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; minimum-scale=1.0; user-scalable=0;\"/>")
                    .append("<meta name=\"viewport\" content=\"width=device-width, target-densityDpi=medium-dpi\"/>")
            sb.append("</head>")
            return "<!DOCTYPE html>\n" + "<html>" + sb.toString() + "<body>" + bodyHTML + "</body></html>"
        }
    }
}
