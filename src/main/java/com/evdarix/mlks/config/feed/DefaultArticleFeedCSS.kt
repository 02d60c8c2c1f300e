/*
 * Defines the base stylesheet for the article page. Its ids (ml-article, ml-title, ml-date,
 * ml-content, ml-locked-mask, ml-subscription-block and others) match the markup written by
 * DefaultArticleFeedConfiguration. getArticleCss places this text before the app's custom style
 * template, so the template can restyle any rule here that isn't marked !important.
 */
package com.evdarix.mlks.config.feed

/**
 * Tables become block elements with overflow-x auto, so wide tables scroll sideways instead of
 * widening the page. The locked mask is 150px tall with a -150px top margin, which pulls it up
 * over the last 150px of the preceding content. Its gradient runs from transparent to white, and
 * z-index 99 on the relatively positioned box fades out the cut-off preview. The YouTube container
 * uses a padding-top percentage, which CSS resolves against the width. 591.44 / 1127.34 * 100% is
 * about 52.46%, so a 400px-wide box is about 210px tall, and the absolutely positioned iframe
 * fills it.
 */
const val DEFAULT_ARTICLE_FEED_CSS = """
body {
    font-family: 'Helvetica Neue', Helvetica, Arial, sans-serif;
    margin: 0 10px !important;
}
a {
    outline: none;
    text-decoration: underline;
    border-bottom: 0px;
}
h1, h2, h3 {
    line-height: 90%;
}
p {
    line-height: 130%;
}
li {
    margin-top: 14px;
    line-height: 150%;
}
table {
    display: block;
    overflow-x: auto;
    border-collapse: collapse; /* Remove cell spacing */
}
th {
    color: #FFFFFF;
    background-color: #56555E;
    min-width: 180px;
}
td {
    min-width: 180px;
}
table, th, td {
    border: 1px solid #666;
}
#ml-article {
    padding: 0 0 20px;
}
#ml-surtitle {
    line-height: 120%;
    font-size: 140%;
    font-weight: light;
    margin-top: 10px;
}
#ml-title {
    line-height: 120%;
    font-size: 140%;
    font-weight: bold;
    margin-top: 10px;
}
#ml-date {
    font-size: 80%;
    margin-top:10px;
}
#ml-audio, #ml-video, #ml-image {
    margin: 14px 0;
}
#ml-image img {
    width: 100% !important;
    height: auto !important;
}
#ml-content img, #ml-content figure, #ml-content iframe {
    width: 100% !important;
    height: auto !important;
    margin: 0 0 10px 0;
}
figcaption {
    margin-top: 5px;
    font-size: 0.8em;
    color: #666666;
}
figcaption p {
    margin: 0;
}
#ml-date font {
    color: #666666;
}
#ml-content strong {
    font-weight: bold;
}
#ml-locked-mask {
    background: -webkit-linear-gradient(left, rgba(255, 255, 255,0), rgb(255, 255, 255));
    background: -o-linear-gradient(right, rgba(255, 255, 255,0), rgba(255, 255, 255,1));
    background: -moz-linear-gradient(right, rgba(255,255,255,0), rgba(255,255,255,1));
    background: linear-gradient(to bottom, rgba(255,255,255,0), rgb(255,255,255));
    height: 150px;
    margin-top: -150px;
    width: 100%;
    position: relative;
    z-index: 99;
}
#ml-subscription-block {
    max-width: 500px;
    background: #ffe26e;
    padding-top: 20px;
    padding-left: 10px;
    padding-right: 10px;
    padding-bottom: 20px;
    margin-left: auto;
    margin-right: auto;
    margin-top: 10px;
}
#ml-subscription-block h2 {
    margin: 0px;
    font-size: 1.4em;
    font-weight: bold;
    text-transform: uppercase;
    color:#000000;
}
#ml-subscription-block p {
    margin: 0px;
    margin-bottom: 20px;
    color:#000000;
}
#ml-subscription-block .button-container a {
    padding: 0.5rem 0.3rem;
    text-align: center;
    font-size: 1rem;
    text-transform: uppercase;
    text-decoration: none;
    line-height: 250%;
}
#ml-subscription-block .button-container .abo-button {
    font-weight: bold;
    margin-right: 0.3rem;
}
#ml-article i, em {
    font-style: italic
}
#ml-article h1, #ml-article h2, #ml-article h3, #ml-article h4, #ml-article h5, #ml-article strong, #ml-article b {
    font-weight: bold;
}
#ml-article .media-youtube-video {
    position: relative;
    padding-top: calc(591.44 / 1127.34 * 100%);
}
#ml-article .media-youtube-video iframe {
    position: absolute;
    top: 0;
    left: 0;
    height: 100%;
}
"""
