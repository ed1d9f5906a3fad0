// 长按图片由应用弹出保存菜单，关掉网页自带的长按菜单和点击高亮
var style = document.createElement('style');
style.innerHTML = '*{-webkit-touch-callout:none;-webkit-tap-highlight-color:transparent;}';
(document.head || document.documentElement).appendChild(style);
