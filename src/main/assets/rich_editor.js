/* The rich text editor page's script: RichEditor (Java) calls these RE functions through javascript:
   URLs; the page reports its content as re-callback://<encoded html> and the selection's styles as
   re-state://<names>. */
var RE = {};
RE.editor = document.getElementById('editor');
RE.range = null;
RE.callback = function () {
    window.location.href = 're-callback://' + encodeURIComponent(RE.editor.innerHTML);
};
RE.stateCallback = function () {
    var names = [];
    ['bold', 'italic', 'underline', 'justifyCenter', 'justifyLeft'].forEach(function (c) {
        if (document.queryCommandState(c)) names.push(c);
    });
    if (document.queryCommandValue('formatBlock') === 'blockquote') names.push('blockquote');
    window.location.href = 're-state://' + encodeURI(names.join(','));
};
RE.setHtml = function (html) { RE.editor.innerHTML = decodeURIComponent(html); RE.callback(); };
RE.getHtml = function () { return RE.editor.innerHTML; };
RE.setInputEnabled = function (on) { RE.editor.contentEditable = String(on); };
RE.setBaseFontSize = function (size) { RE.editor.style.fontSize = size; };
RE.setBaseTextColor = function (color) { RE.editor.style.color = color; };
RE.setPadding = function (l, t, r, b) {
    RE.editor.style.paddingLeft = l; RE.editor.style.paddingTop = t;
    RE.editor.style.paddingRight = r; RE.editor.style.paddingBottom = b;
};
RE.prepareInsert = function () {
    var s = window.getSelection();
    if (s.rangeCount > 0) RE.range = s.getRangeAt(0);
};
RE.restore = function () {
    if (RE.range) { var s = window.getSelection(); s.removeAllRanges(); s.addRange(RE.range); }
};
RE.command = function (name, value) { RE.restore(); document.execCommand(name, false, value || null); RE.callback(); RE.stateCallback(); };
RE.insertImage = function (url) { RE.command('insertHTML', '<img src="' + url + '" style="max-width:100%"><br>'); };
RE.insertLink = function (href, title) { RE.command('insertHTML', '<a href="' + href + '">' + title + '</a>'); };
RE.setBold = function () { RE.command('bold'); };
RE.setJustifyLeft = function () { RE.command('justifyLeft'); };
RE.setJustifyCenter = function () { RE.command('justifyCenter'); };
RE.setBlockquote = function () { RE.command('formatBlock', '<blockquote>'); };
RE.cancelBlockquote = function () { RE.command('formatBlock', '<div>'); };
RE.setFontSize = function (size) { RE.command('fontSize', size); };
RE.setTextColor = function (color) { RE.command('foreColor', color); };
RE.editor.addEventListener('input', RE.callback);
RE.editor.addEventListener('keyup', RE.stateCallback);
RE.editor.addEventListener('click', RE.stateCallback);
