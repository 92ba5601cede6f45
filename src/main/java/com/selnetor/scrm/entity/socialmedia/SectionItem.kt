/*
 * A list item that is either a header carrying a title string or a content item wrapping T.
 */
package com.selnetor.scrm.entity.socialmedia

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * 标题Item Section
 */
class SectionItem<T>: SectionEntity<T> {
    constructor(isHeader: Boolean, header: String): super(isHeader, header)
    constructor(o: T): super(o)
}
