/*
 * Shared script of the detail pages (blogIndex.html, index.html).
 * The native side fills the page through the functions below and is called back through the
 * "jscalljava" bridge.
 *
 * Detail: data.data.items (an object; for a team thread, the array's first entry) with
 *   title, author, time, content (HTML), id, digCount, groupName/group.name, gid/group.id,
 *   video_data_fids ("[1,2]"), attachs [{attach_id,is_picurl,file_name,file_type,first_url,
 *   file_url_count} or {file_name,base_url,file_url_count,img_id}].
 * Comments: data.data.items (array) and data.data.totalPages. An entry has postId (commentId for
 *   a team blog), author, time, content (HTML), floor, digCount and childList (entries of the
 *   same form).
 */
var pageType = 1; // 1 blog, 2 bbs, 3 team blog, 4 team thread
var pageLang = 1; // 2 English, 1 otherwise
var curPage = 1;
var totalPages = 1;
var dug = {};
var comments = [];
var attachs = [];

function $(id) {
    return document.getElementById(id);
}

function esc(s) {
    return s == null ? "" : String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;");
}

function parse(json) {
    return typeof json === "string" ? JSON.parse(json) : json;
}

function dataOf(json) {
    var o = parse(json);
    return (o && o.data && o.data.data) ? o.data.data : {};
}

function loadCssByWidth(w) {
    // A plain page: nothing depends on the width.
}

function text(en, cn) {
    return pageLang == 2 ? en : cn;
}

function digLink(id, floor, count) {
    return '<a href="javascript:void(0)" id="dig_' + floor + '" data-count="' + (count || 0)
        + '" onclick="doDig(\'' + esc(id) + '\',\'' + floor + '\')">' + text("Like", "赞") + ' (' + (count || 0) + ')</a>';
}

function doDig(id, floor) {
    if (dug[floor]) {
        jscalljava.digShow();
        return;
    }
    if (pageType == 4) {
        jscalljava.dig(teamGid, id, floor);
    } else {
        jscalljava.dig(id, floor);
    }
}

function digReturn(ok, floor) {
    var a = $("dig_" + floor);
    dug[floor] = ok == 1;
    if (!a || ok != 1) {
        return;
    }
    var n = parseInt(a.getAttribute("data-count"), 10) + 1;
    a.setAttribute("data-count", n);
    a.innerHTML = text("Liked", "已赞") + " (" + n + ")";
}

function bindImages(box) {
    var imgs = box.getElementsByTagName("img");
    for (var i = 0; i < imgs.length; i++) {
        imgs[i].style.maxWidth = "100%";
        imgs[i].onclick = function () {
            jscalljava.openImage(JSON.stringify({pic: this.src, pic_middle: this.src, pic_small: this.src,
                pic_width: this.naturalWidth, pic_height: this.naturalHeight}));
        };
    }
}

var teamGid = "";

function itemContent(json, w, type, lang) {
    try {
        if (lang === undefined) { // team thread: itemContent(json, w, lang)
            lang = type;
            type = 4;
        }
        pageType = type;
        pageLang = lang;
        var d = dataOf(json);
        var it = d.items;
        var replies = [];
        if (type == 4) {
            replies = it.slice(1);
            it = it[0];
            setPages(d);
        }
        var group = it.group || {};
        teamGid = it.gid || group.id || "";
        var html = '<h3>' + esc(it.title) + '</h3><p>' + esc(it.author) + ' ' + esc(it.time);
        var gname = it.groupName || group.name;
        if ((type == 3 || type == 4) && gname) {
            html += ' <a href="javascript:void(0)" onclick="jscalljava.gotoTeamPageIndex(\'' + esc(teamGid)
                + '\',\'' + esc(gname) + '\')">' + esc(gname) + '</a>';
        }
        html += '</p><div id="content">' + (it.content || "") + '</div>';
        var fids = it.video_data_fids ? parse(it.video_data_fids) : [];
        for (var i = 0; i < fids.length; i++) {
            html += '<p><a href="javascript:void(0)" onclick="jscalljava.indexVideo(\'' + i + '\',\'\')">'
                + text("Play video ", "播放视频 ") + (i + 1) + '</a></p>';
        }
        var atts = it.attachs || [];
        for (var j = 0; j < atts.length; j++) {
            html += '<p><a href="javascript:void(0)" onclick="openAttach(' + j + ')">' + esc(atts[j].file_name) + '</a></p>';
        }
        attachs = atts;
        html += '<p>' + digLink(type == 4 ? it.postId : (it.id || it.postId), "0", it.digCount) + '</p>';
        $("detail").innerHTML = html;
        bindImages($("content"));
        if (type == 4) {
            comments = [];
            $("comments").innerHTML = "";
            addComments(replies);
            showMore();
        }
    } catch (e) {
        jscalljava.LodingFailShow();
    }
}

function openAttach(j) {
    var a = attachs[j];
    if (a.base_url) {
        jscalljava.openPPTFile(JSON.stringify(a));
    } else {
        jscalljava.filePreview(JSON.stringify(a));
    }
}

function setPages(d) {
    totalPages = d.totalPages || Math.ceil((d.totalCount || 0) / 10) || 1;
}

function commentHtml(c, k) {
    var html = '<div id="c_' + k + '"><hr/><p>' + esc(c.floor) + ' ' + esc(c.author) + ' ' + esc(c.time) + '</p><div>'
        + (c.content || "") + '</div><p>' + digLink(c.postId || c.commentId, c.floor, c.digCount);
    if (pageType != 2) {
        var n = c.childList ? c.childList.length : 0;
        html += ' <a href="javascript:void(0)" onclick="openChildren(' + k + ')">' + text("Replies", "回复") + ' (' + n + ')</a>';
    }
    return html + '</p></div>';
}

function addComments(list) {
    for (var i = 0; i < list.length; i++) {
        comments.push(list[i]);
        var div = document.createElement("div");
        div.innerHTML = commentHtml(list[i], comments.length - 1);
        $("comments").appendChild(div);
        bindImages(div);
    }
}

function openChildren(k) {
    jscalljava.jumpCommentListActivity(JSON.stringify(comments[k]));
}

function showMore() {
    var more = $("more");
    if (curPage < totalPages) {
        more.innerHTML = '<a href="javascript:void(0)" onclick="loadMore()">' + text("More", "更多") + '</a>';
    } else {
        more.innerHTML = comments.length == 0 ? text("No comments", "暂无评论") : "";
    }
}

function loadMore() {
    $("more").innerHTML = text("Loading...", "加载中...");
    jscalljava.getMoreDetail(String(curPage + 1));
}

function commentData(json, type, w, lang) {
    pageType = type;
    pageLang = lang;
    var d = dataOf(json);
    setPages(d);
    comments = [];
    $("comments").innerHTML = "";
    addComments(d.items || []);
    showMore();
}

function commentFailData() {
    $("more").innerHTML = text("Comments failed to load", "评论加载失败");
}

function setCommentListHtml(json) {
    var d = dataOf(json);
    curPage++;
    setPages(d);
    addComments(d.items || []);
    showMore();
}

function setCommentListFailHtml() {
    $("more").innerHTML = '<a href="javascript:void(0)" onclick="loadMore()">' + text("Failed, retry", "加载失败，重试") + '</a>';
}

function inputsubmitData(ok, json) {
    if (ok != 1) {
        return;
    }
    var c = parse(json);
    if (c instanceof Array) { // a team thread answers with an array
        addComments(c);
    } else {
        addComments([c]);
    }
    showMore();
}

function itemComment(json) {
    var c = parse(json);
    var id = c.postId || c.commentId;
    for (var k = 0; k < comments.length; k++) {
        if ((comments[k].postId || comments[k].commentId) == id) {
            comments[k] = c;
            var div = $("c_" + k).parentNode;
            div.innerHTML = commentHtml(c, k);
            bindImages(div);
        }
    }
}
