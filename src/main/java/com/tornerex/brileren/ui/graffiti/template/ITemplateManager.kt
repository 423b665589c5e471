/*
 * Contract taking a source URL and a name for each template fetched.
 */
package com.tornerex.brileren.ui.graffiti.template

interface ITemplateManager {
    /**
     * 下载模板
     */
    fun downloadTemplate(url: String, templateName: String)
}
