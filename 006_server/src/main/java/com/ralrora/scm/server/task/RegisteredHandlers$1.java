package com.ralrora.scm.server.task;
