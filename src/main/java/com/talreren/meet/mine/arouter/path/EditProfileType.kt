package com.talreren.meet.mine.arouter.path
