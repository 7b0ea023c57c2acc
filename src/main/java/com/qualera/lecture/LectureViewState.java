/*
 * Mutable state for one lecture screen, held in public fields; hasHandler reports whether a
 * handler has been assigned.
 */
package com.qualera.lecture;

import app.course.ExamSession;
import com.qualera.exam.ExamConfig;

public class LectureViewState
   {
     public String label = "";
     public ExamSession session = null;
     public ExamConfig config = null;
	 public LectureActivityHandler handler = null;
     
     public boolean hasHandler()
       {
         return (this.handler != null);
       }
   }
