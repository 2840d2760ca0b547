/*
 * The highlighter of ContentWebView's pages. A section is an element with a data-highlightable-id;
 * a highlight is a run of a section's text, named by the section, the text and which occurrence of
 * that text in the section it is (the form HighlightState stores). The section's saved highlights
 * come in its data-highlights attribute (a JSON array) and are drawn by init; createHighlight and
 * removeHighlight answer the app with one highlight's JSON.
 */
var Highlighter = (function () {
    var options = {};
    var nextId = 1;

    function sectionOf(node) {
        while (node && !(node.nodeType === 1 && node.hasAttribute('data-highlightable-id'))) {
            node = node.parentNode;
        }
        return node;
    }

    // The text nodes of the section in document order, each with its offset in the section's text.
    function textNodes(section) {
        var nodes = [];
        var offset = 0;
        var walker = document.createTreeWalker(section, NodeFilter.SHOW_TEXT, null, false);
        while (walker.nextNode()) {
            nodes.push({node: walker.currentNode, start: offset});
            offset += walker.currentNode.nodeValue.length;
        }
        return nodes;
    }

    function offsetIn(section, container, offset) {
        var nodes = textNodes(section);
        for (var i = 0; i < nodes.length; i++) {
            if (nodes[i].node === container) {
                return nodes[i].start + offset;
            }
        }
        // an element container: the offset counts its children
        var range = document.createRange();
        range.setStart(section, 0);
        range.setEnd(container, offset);
        return range.toString().length;
    }

    // Wraps the section's text from start to end in highlight spans, one per text node it crosses.
    function draw(section, start, end, hid) {
        var nodes = textNodes(section);
        for (var i = 0; i < nodes.length; i++) {
            var node = nodes[i].node;
            var from = Math.max(start, nodes[i].start) - nodes[i].start;
            var to = Math.min(end, nodes[i].start + node.nodeValue.length) - nodes[i].start;
            if (from >= to) {
                continue;
            }
            var middle = node.splitText(from);
            middle.splitText(to - from);
            var span = document.createElement('span');
            span.className = 'highlight';
            span.setAttribute('data-hid', hid);
            span.style.backgroundColor = '#fff176';
            span.onclick = function (event) {
                event.stopPropagation();
                if (options.onClick) {
                    options.onClick(this.getAttribute('data-hid'));
                }
            };
            middle.parentNode.replaceChild(span, middle);
            span.appendChild(middle);
        }
    }

    function indexOfOccurrence(text, part, occurrence) {
        var index = -1;
        for (var i = 0; i <= occurrence; i++) {
            index = text.indexOf(part, index + 1);
            if (index === -1) {
                return -1;
            }
        }
        return index;
    }

    function occurrenceAt(text, part, start) {
        var occurrence = 0;
        var index = text.indexOf(part);
        while (index !== -1 && index < start) {
            occurrence++;
            index = text.indexOf(part, index + 1);
        }
        return occurrence;
    }

    function restore(section, highlight) {
        var start = indexOfOccurrence(section.textContent, highlight.highlight_text, highlight.occurrence);
        if (start === -1) {
            return;
        }
        var hid = String(nextId++);
        section.setAttribute('data-h-' + hid, JSON.stringify(highlight));
        draw(section, start, start + highlight.highlight_text.length, hid);
    }

    return {
        init: function (settings) {
            options = settings || {};
            var sections = document.querySelectorAll('[data-highlightable-id]');
            for (var i = 0; i < sections.length; i++) {
                var saved = [];
                try {
                    saved = JSON.parse(sections[i].getAttribute('data-highlights') || '[]');
                } catch (e) {
                }
                for (var j = 0; j < saved.length; j++) {
                    restore(sections[i], saved[j]);
                }
            }
        },

        // The selection becomes a highlight: its JSON, or an error code (100: across sections).
        createHighlight: function () {
            var selection = window.getSelection();
            if (!selection || selection.rangeCount === 0 || selection.isCollapsed) {
                return JSON.stringify({js_error_code: 1});
            }
            var range = selection.getRangeAt(0);
            var section = sectionOf(range.startContainer);
            if (!section) {
                return JSON.stringify({js_error_code: 1});
            }
            if (section !== sectionOf(range.endContainer)) {
                return JSON.stringify({js_error_code: 100});
            }
            var start = offsetIn(section, range.startContainer, range.startOffset);
            var end = offsetIn(section, range.endContainer, range.endOffset);
            var text = section.textContent.substring(start, end);
            if (!text) {
                return JSON.stringify({js_error_code: 1});
            }
            var highlight = {
                section_id: section.getAttribute('data-highlightable-id'),
                highlight_text: text,
                occurrence: occurrenceAt(section.textContent, text, start)
            };
            var hid = String(nextId++);
            section.setAttribute('data-h-' + hid, JSON.stringify(highlight));
            draw(section, start, end, hid);
            selection.removeAllRanges();
            highlight.js_error_code = 0;
            return JSON.stringify(highlight);
        },

        // Takes the highlight off the page; its JSON, for the app to delete.
        removeHighlight: function (hid) {
            var spans = document.querySelectorAll('span.highlight[data-hid="' + hid + '"]');
            if (spans.length === 0) {
                return null;
            }
            var section = sectionOf(spans[0]);
            for (var i = 0; i < spans.length; i++) {
                var parent = spans[i].parentNode;
                while (spans[i].firstChild) {
                    parent.insertBefore(spans[i].firstChild, spans[i]);
                }
                parent.removeChild(spans[i]);
                parent.normalize();
            }
            var highlight = JSON.parse(section.getAttribute('data-h-' + hid));
            section.removeAttribute('data-h-' + hid);
            return JSON.stringify(highlight);
        }
    };
})();
