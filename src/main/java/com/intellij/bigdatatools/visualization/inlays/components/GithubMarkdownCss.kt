/*
 * Holds one constant CSS style sheet, as a raw string, for HTML result pages. It styles body text,
 * links, headings, code, quotes, tables, images and rules.
 */
package com.intellij.bigdatatools.visualization.inlays.components

/**
 * The style sheet of HTML result pages, in the manner of rendered markdown.
 */
object GithubMarkdownCss {
  /**
   * The raw string has no interpolation or trimIndent, so it begins and ends with a newline, which
   * CSS ignores. Every second table row is shaded, pre blocks scroll instead of overflowing, and
   * images are scaled down to their container's width.
   */
  val css = """
body { font-family: -apple-system, "Segoe UI", Helvetica, Arial, sans-serif; font-size: 14px; line-height: 1.5; color: #24292e; margin: 8px; word-wrap: break-word; }
a { color: #0366d6; text-decoration: none; }
a:hover { text-decoration: underline; }
h1, h2, h3, h4, h5, h6 { margin-top: 16px; margin-bottom: 8px; font-weight: 600; line-height: 1.25; }
h1 { font-size: 2em; border-bottom: 1px solid #eaecef; padding-bottom: .3em; }
h2 { font-size: 1.5em; border-bottom: 1px solid #eaecef; padding-bottom: .3em; }
p, ul, ol, blockquote, pre, table { margin-top: 0; margin-bottom: 12px; }
blockquote { padding: 0 1em; color: #6a737d; border-left: .25em solid #dfe2e5; }
code { font-family: "SFMono-Regular", Consolas, Menlo, monospace; font-size: 85%; background-color: rgba(27, 31, 35, .05); padding: .2em .4em; border-radius: 3px; }
pre { padding: 12px; overflow: auto; background-color: #f6f8fa; border-radius: 3px; }
pre code { background: transparent; padding: 0; }
table { border-collapse: collapse; }
table th, table td { padding: 4px 12px; border: 1px solid #dfe2e5; }
table tr:nth-child(2n) { background-color: #f6f8fa; }
img { max-width: 100%; }
hr { height: 1px; border: 0; background-color: #e1e4e8; }
"""
}
