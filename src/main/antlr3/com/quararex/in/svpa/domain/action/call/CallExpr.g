/**
 * Call commands in which the recogniser marked the callee: CallActionParser puts '%ContactName%'
 * in place of the name and writes the name back afterwards. The whole command must match, else
 * prog() throws and CallActionParser tries its regular expressions.
 */
grammar CallExpr;

@header {
package com.quararex.in.svpa.domain.action.call;
}

@lexer::header {
package com.quararex.in.svpa.domain.action.call;
}

@members {
/** A mismatch ends the parse instead of being repaired. */
@Override
protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow)
		throws RecognitionException {
	throw new MismatchedTokenException(ttype, input);
}
}

@rulecatch {
catch (RecognitionException re) {
	throw re;
}
}

// 打电话给张三, 拨打张三的手机, 呼叫10086, 给张三打个电话, 一直拨打张三直到接通为止
prog returns [CallAction action]
@init {
	$action = new CallAction();
	boolean repeat = false;
}
	: (REPEAT { repeat = true; })?
	  ( verb[$action] QTY? ( method[$action] TO? contact[$action] | TO? contact[$action] (DE? method[$action])? )
	  | TO contact[$action] verb[$action] QTY? DE? method[$action]
	  )
	  (UNTIL { repeat = true; })? EOF
	  { if (repeat) { $action.actionCode = 9; } }
	;

verb[CallAction action]
	: CALL { $action.actionCode = 0; }
	| REDIAL { $action.actionCode = 1; }
	| CALL_BACK { $action.actionCode = 2; }
	;

method[CallAction action]
	: PHONE { $action.contactMethod = 0; }
	| MOBILE { $action.contactMethod = 1; }
	| FIXED { $action.contactMethod = 2; }
	| HOME { $action.contactMethod = 3; }
	| OFFICE { $action.contactMethod = 4; }
	| CAR { $action.contactMethod = 5; }
	| SECRETARY { $action.contactMethod = 6; }
	;

contact[CallAction action]
	: '%ContactName%'
	| PRONOUN { $action.contactName = $PRONOUN.text; $action.isPronoun = true; }
	| NUMBER { $action.dialNumber = $NUMBER.text; }
	;

CALL : '拨号' | '打' | '打给' | '拨' | '拨打' | '我打' | '呼叫' | '呼打' | '接通' | '拨通' | '通' | '拨出' ;

REDIAL : '重拨' ;

CALL_BACK : '回拨' | '回' ;

PHONE : '电话' ;

MOBILE : '手机' | '移动电话' ;

FIXED : '固话' | '固定电话' | '座机' ;

HOME : '家庭电话' | '住宅电话' | '家里电话' ;

OFFICE : '办公电话' | '办公室电话' | '单位电话' | '单位总机' | '公司电话' | '公司总机' ;

CAR : '车载电话' ;

SECRETARY : '秘书电话' | '助理电话' ;

REPEAT : '一直' | '不停' ;

UNTIL : '直'? '到'? ('接通' | '拨通' | '连通' | '通') ('为'? '止')? ;

QTY : '一'? ('个' | '下') ;

TO : '给' | '到' | '跟' ;

DE : '的' ;

PRONOUN : '他' | '她' ;

NUMBER : ('0'..'9')+ ;

/** Any other character, which no command holds. */
OTHER : . ;
