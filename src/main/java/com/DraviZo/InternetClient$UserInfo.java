package com.DraviZo;
