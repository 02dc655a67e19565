/*
 * Recognizes one send-SMS command from a token stream and records what it finds in a single
 * SMSAction held by the parser. prog is the entry point. send_sms_command looks ahead up to three
 * tokens to pick one of five command shapes, and each shape method calls the shared sub-rules
 * contact, message, tell, content_verb and content. The sub-rules write into the shared action as
 * they match: contact name or dial number, pronoun flag, content text and content anchor. The
 * shape methods then set contentAnchor again from the return scopes they kept. Every sub-rule call
 * is wrapped by pushFollow before and state._fsp-- after, so the follow stack is balanced after a
 * successful parse.
 */
package com.quararex.in.svpa.domain.action.sms;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;

// Parses a send-SMS command and fills in an SMSAction.

public class SMSExprParser extends Parser {

    /**
     * Token type constants. The rules compare input.LA results directly against these values (or
     * their raw numbers), so they must equal the types the token source emits. Each value is also
     * the index of the token's display name in tokenNames, for example tokenNames[14] is "SEND".
     */
    public static final int CHAR = 4;
    public static final int CONT_IS = 5;
    public static final int DIAL_NUMBER = 6;
    /**
     * EOF uses the runtime's end-of-input type. No rule here matches it, so parsing never requires
     * the stream to end after a command.
     */
    public static final int EOF = -1;
    public static final int ESC_SEQ = 7;
    public static final int HEX_DIGIT = 8;
    public static final int MESSAGE = 9;
    public static final int MSG = 10;
    public static final int OCTAL_ESC = 11;
    public static final int PHONE = 12;
    public static final int PRONOUN = 13;
    public static final int SEND = 14;
    public static final int TELL = 15;
    public static final int UNICODE_ESC = 16;
    /**
     * T__17 and T__18 are the two literal tokens. The rule methods test and match the raw numbers
     * 17 and 18 rather than these constants, so a renumbering must change both places.
     */
    public static final int T__17 = 17;
    public static final int T__18 = 18;

    /**
     * Returns an empty array because this parser has no delegate grammars to forward rules to.
     */
    public Parser[] getDelegates() {
        return new Parser[] {};
    }

    /**
     * Starts with fresh recognizer state, which holds an empty follow stack and the error-recovery
     * flag.
     */
    public SMSExprParser(TokenStream input) {
        this(input, new RecognizerSharedState());
    }

    /**
     * Lets a caller share an existing RecognizerSharedState, for example to continue with the
     * follow stack and flags another recognizer already holds.
     */
    public SMSExprParser(TokenStream input, RecognizerSharedState state) {
        super(input, state);

    }

    /**
     * Index i of the returned array names token type i, and error messages from the base class use
     * it.
     */
    public String[] getTokenNames() {
        return SMSExprParser.tokenNames;
    }

    public String getGrammarFileName() {
        return "F:\\EverBox\\git_new\\svcaRepo\\VoiceEntryFramework\\src\\com\\snda\\in\\svpa\\domain\\action\\sms\\SMSExpr.g";
    }

    /**
     * Error messages show the token's full toString form, not just its text, so they include its
     * type and position details.
     */
    @Override
    public String getTokenErrorDisplay(final Token t) {
        return t.toString();
    }

    /**
     * Always throws a plain MismatchedTokenException for the expected type and ignores the follow
     * set. Any mismatch therefore ends the parse with an exception instead of producing a
     * missing-token or unwanted-token variant.
     */
    protected void mismatch(final IntStream input, final int ttype, final BitSet follow)
            throws RecognitionException {
        throw new MismatchedTokenException(ttype, input);
    }

    /**
     * The five empty return-scope classes carry only the inherited start and stop tokens. Callers
     * pass these to input.toString(start, stop) to get the exact text a sub-rule matched, and
     * contentAnchor is built from that text.
     */
    public static class contact_return extends ParserRuleReturnScope {
    };

    public static class content_return extends ParserRuleReturnScope {
    };

    public static class content_verb_return extends ParserRuleReturnScope {
    };

    public static class message_return extends ParserRuleReturnScope {
    };

    public static class tell_return extends ParserRuleReturnScope {
    };

    /**
     * Follow sets are BitSets over token types, pushed before each sub-rule call. The long value 2
     * sets only bit 1, the end-of-rule type. A value like 1536 sets bits 9 and 10, meaning MESSAGE
     * or MSG must follow SEND.
     */
    public static final BitSet FOLLOW_send_sms_command_in_prog72 = new BitSet(
            new long[] { 2 });
    public static final BitSet FOLLOW_send_contact_cmd_in_send_sms_command113 = new BitSet(
            new long[] { 2 });
    public static final BitSet FOLLOW_contact_send_cmd_in_send_sms_command117 = new BitSet(
            new long[] { 2 });
    public static final BitSet FOLLOW_send_tell_cmd_in_send_sms_command121 = new BitSet(
            new long[] { 2 });
    public static final BitSet FOLLOW_inform_cmd_in_send_sms_command125 = new BitSet(
            new long[] { 2 });
    public static final BitSet FOLLOW_msg_contact_cmd_in_send_sms_command128 = new BitSet(
            new long[] { 2 });
    /**
     * Each follow set lists the token types that may come after the element named in the constant.
     * For example, after SEND in send_contact_cmd only MESSAGE or MSG may appear.
     */
    public static final BitSet FOLLOW_SEND_in_send_contact_cmd151 = new BitSet(
            new long[] { 1536 });
    public static final BitSet FOLLOW_message_in_send_contact_cmd154 = new BitSet(
            new long[] { 139328 });
    public static final BitSet FOLLOW_contact_in_send_contact_cmd157 = new BitSet(
            new long[] { 299042 });
    public static final BitSet FOLLOW_PHONE_in_send_contact_cmd160 = new BitSet(
            new long[] { 294946 });
    public static final BitSet FOLLOW_tell_in_send_contact_cmd166 = new BitSet(
            new long[] { 16 });
    public static final BitSet FOLLOW_content_verb_in_send_contact_cmd168 = new BitSet(
            new long[] { 16 });
    public static final BitSet FOLLOW_content_in_send_contact_cmd171 = new BitSet(
            new long[] { 2 });
    public static final BitSet FOLLOW_17_in_contact206 = new BitSet(
            new long[] { 2 });
    public static final BitSet FOLLOW_PRONOUN_in_contact215 = new BitSet(
            new long[] { 2 });
    public static final BitSet FOLLOW_DIAL_NUMBER_in_contact226 = new BitSet(
            new long[] { 2 });
    /**
     * 18 sets bits 1 and 4: after one CHAR, either another CHAR or the end of the rule may follow,
     * which matches the (CHAR)+ loop in content.
     */
    public static final BitSet FOLLOW_CHAR_in_content241 = new BitSet(
            new long[] { 18 });
    public static final BitSet FOLLOW_contact_in_contact_send_cmd267 = new BitSet(
            new long[] { 20480 });
    public static final BitSet FOLLOW_PHONE_in_contact_send_cmd270 = new BitSet(
            new long[] { 16384 });
    public static final BitSet FOLLOW_SEND_in_contact_send_cmd273 = new BitSet(
            new long[] { 1536 });
    public static final BitSet FOLLOW_message_in_contact_send_cmd276 = new BitSet(
            new long[] { 294946 });
    public static final BitSet FOLLOW_tell_in_contact_send_cmd280 = new BitSet(
            new long[] { 16 });
    public static final BitSet FOLLOW_content_verb_in_contact_send_cmd282 = new BitSet(
            new long[] { 16 });
    public static final BitSet FOLLOW_content_in_contact_send_cmd285 = new BitSet(
            new long[] { 2 });
    public static final BitSet FOLLOW_18_in_tell318 = new BitSet(
            new long[] { 32768 });
    public static final BitSet FOLLOW_TELL_in_tell321 = new BitSet(
            new long[] { 8194 });
    public static final BitSet FOLLOW_PRONOUN_in_tell323 = new BitSet(
            new long[] { 2 });
    public static final BitSet FOLLOW_CONT_IS_in_content_verb350 = new BitSet(
            new long[] { 2 });
    public static final BitSet FOLLOW_TELL_in_inform_cmd372 = new BitSet(
            new long[] { 139328 });
    public static final BitSet FOLLOW_contact_in_inform_cmd375 = new BitSet(
            new long[] { 50 });
    public static final BitSet FOLLOW_content_verb_in_inform_cmd377 = new BitSet(
            new long[] { 18 });
    public static final BitSet FOLLOW_content_in_inform_cmd381 = new BitSet(
            new long[] { 2 });
    public static final BitSet FOLLOW_MSG_in_msg_contact_cmd402 = new BitSet(
            new long[] { 139328 });
    public static final BitSet FOLLOW_contact_in_msg_contact_cmd405 = new BitSet(
            new long[] { 294962 });
    public static final BitSet FOLLOW_tell_in_msg_contact_cmd408 = new BitSet(
            new long[] { 18 });
    public static final BitSet FOLLOW_content_verb_in_msg_contact_cmd410 = new BitSet(
            new long[] { 18 });
    public static final BitSet FOLLOW_content_in_msg_contact_cmd415 = new BitSet(
            new long[] { 2 });
    public static final BitSet FOLLOW_SEND_in_send_tell_cmd435 = new BitSet(
            new long[] { 1536 });
    public static final BitSet FOLLOW_message_in_send_tell_cmd438 = new BitSet(
            new long[] { 32768 });
    public static final BitSet FOLLOW_TELL_in_send_tell_cmd440 = new BitSet(
            new long[] { 139328 });
    public static final BitSet FOLLOW_contact_in_send_tell_cmd443 = new BitSet(
            new long[] { 34 });
    public static final BitSet FOLLOW_content_verb_in_send_tell_cmd446 = new BitSet(
            new long[] { 16 });
    public static final BitSet FOLLOW_content_in_send_tell_cmd448 = new BitSet(
            new long[] { 2 });

    /**
     * The first four names are reserved runtime entries. Names 4 to 16 match the constants above,
     * and the last two are the literal token texts for types 17 and 18.
     */
    public static final String[] tokenNames = new String[] { "<invalid>",
            "<EOR>", "<DOWN>", "<UP>", "CHAR", "CONT_IS", "DIAL_NUMBER",
            "ESC_SEQ", "HEX_DIGIT", "MESSAGE", "MSG", "OCTAL_ESC", "PHONE",
            "PRONOUN", "SEND", "TELL", "UNICODE_ESC", "'%ContactName%'",
            "'\\u5C31'" };

    /**
     * Shared result object. Every rule method writes into this one instance, and prog returns it.
     * A second prog call on the same parser returns the same object with the earlier fields still
     * set unless they are overwritten.
     */
    SMSAction action = new SMSAction();

    // $ANTLR start "prog"
    // prog : send_sms_command ;
    public final SMSAction prog() throws RecognitionException {

        // Runs the one top-level command rule and returns the filled action. Input tokens after
        // the command are not read.
        try {
            // ( send_sms_command )
            // send_sms_command
            {
                // Pushes the follow set before the sub-rule call and pops it with the _fsp
                // decrement after. Every call site in this class repeats this pair so the stack
                // depth returns to where it was.
                pushFollow(FOLLOW_send_sms_command_in_prog72);
                send_sms_command();

                state._fsp--;
            }

            // Returned only when send_sms_command completes. Any RecognitionException escapes
            // before this line, so the caller gets no partial action from prog.
            return action;
        } catch (final RecognitionException re) {
            throw re;
        } finally {
        }
    }

    // $ANTLR start "send_sms_command"
    // send_sms_command : ( send_contact_cmd | contact_send_cmd
    // | send_tell_cmd | inform_cmd | msg_contact_cmd );
    public final void send_sms_command() throws RecognitionException {

        try {
            // ( send_contact_cmd | contact_send_cmd |
            // send_tell_cmd | inform_cmd | msg_contact_cmd )
            int alt1 = 5;
            // Picks the command shape from the first token. MSG leads to msg_contact_cmd, a
            // contact token (DIAL_NUMBER, PRONOUN or literal 17) to contact_send_cmd, and TELL to
            // inform_cmd. SEND needs more lookahead because two shapes start with it.
            switch (input.LA(1)) {
                case MSG: {
                    alt1 = 5;
                }
                    break;
                case DIAL_NUMBER:
                case PRONOUN:
                case 17: {
                    alt1 = 2;
                }
                    break;
                case SEND: {
                    // Both SEND shapes continue with a message token, so the second token only
                    // confirms that and the third token decides between them.
                    final int LA1_5 = input.LA(2);
                    // MESSAGE is 9 and MSG is 10, so this range test accepts exactly those two
                    // types. These are the same two tokens the message rule takes.
                    if (LA1_5 >= MESSAGE && LA1_5 <= MSG) {
                        // For example, SEND MESSAGE PRONOUN gives alt1 = 1 (send_contact_cmd),
                        // while SEND MESSAGE TELL gives alt1 = 3 (send_tell_cmd). Any other third
                        // token is rejected here.
                        final int LA1_9 = input.LA(3);
                        if ((LA1_9 == DIAL_NUMBER || LA1_9 == PRONOUN || LA1_9 == 17)) {
                            alt1 = 1;
                        } else if ((LA1_9 == TELL)) {
                            alt1 = 3;
                        } else {
                            // The arguments 1 and 5 identify decision 1 at lookahead state 5 in
                            // the exception, which separates this failure from the other two
                            // throws in this decision.
                            final NoViableAltException nvae = new NoViableAltException("",
                                                                                      1, 5,
                                                                                      input);
                            throw nvae;
                        }
                    } else {
                        // Reached when SEND is followed by something other than MESSAGE or MSG,
                        // for example SEND TELL.
                        final NoViableAltException nvae = new NoViableAltException("", 1,
                                                                                   1, input);
                        throw nvae;
                    }
                }
                    break;
                case TELL: {
                    alt1 = 4;
                }
                    break;
                // Any other first token, CHAR or CONT_IS included, cannot start a command and ends
                // the parse here.
                default:
                    final NoViableAltException nvae = new NoViableAltException("", 1, 0,
                                                                               input);
                    throw nvae;
            }
            // Runs the chosen shape. alt1 always holds 1 to 5 at this point because every other
            // path above threw.
            switch (alt1) {
                case 1:
                    // send_contact_cmd
                {
                    pushFollow(FOLLOW_send_contact_cmd_in_send_sms_command113);
                    send_contact_cmd();

                    state._fsp--;
                }
                    break;
                case 2:
                    // contact_send_cmd
                {
                    pushFollow(FOLLOW_contact_send_cmd_in_send_sms_command117);
                    contact_send_cmd();

                    state._fsp--;
                }
                    break;
                case 3:
                    // send_tell_cmd
                {
                    pushFollow(FOLLOW_send_tell_cmd_in_send_sms_command121);
                    send_tell_cmd();

                    state._fsp--;
                }
                    break;
                case 4:
                    // inform_cmd
                {
                    pushFollow(FOLLOW_inform_cmd_in_send_sms_command125);
                    inform_cmd();

                    state._fsp--;
                }
                    break;
                case 5:
                    // msg_contact_cmd
                {
                    pushFollow(FOLLOW_msg_contact_cmd_in_send_sms_command128);
                    msg_contact_cmd();

                    state._fsp--;
                }
                    break;

            }
        } catch (final RecognitionException re) {
            throw re;
        } finally {
        }
    }

    // $ANTLR start "send_contact_cmd"
    // send_contact_cmd : SEND message contact ( PHONE )? ( (
    // tell | content_verb ) content )? ;
    public final void send_contact_cmd() throws RecognitionException {

        // These three return scopes stay null unless their sub-rule runs. The null checks after
        // the optional part rely on that to tell which branch was taken.
        content_verb_return content_verb = null;

        tell_return tell = null;

        contact_return contact = null;

        try {
            // ( SEND message contact ( PHONE )? ( ( tell |
            // content_verb ) content )? )
            // SEND message contact ( PHONE )? ( ( tell |
            // content_verb ) content )?
            {
                // Matches the leading SEND that send_sms_command already peeked at. The message
                // text is not kept in this shape.
                match(input, SEND, FOLLOW_SEND_in_send_contact_cmd151);
                pushFollow(FOLLOW_message_in_send_contact_cmd154);
                message();

                state._fsp--;
                pushFollow(FOLLOW_contact_in_send_contact_cmd157);
                contact = contact();

                state._fsp--;
                // ( PHONE )?
                int alt2 = 2;
                // An optional PHONE token after the contact is consumed and discarded.
                final int LA2_0 = input.LA(1);
                if ((LA2_0 == PHONE)) {
                    alt2 = 1;
                }
                switch (alt2) {
                    case 1:
                        // PHONE
                    {
                        match(input, PHONE, FOLLOW_PHONE_in_send_contact_cmd160);
                    }
                        break;

                }

                // ( ( tell | content_verb ) content )?
                int alt4 = 2;
                final int LA4_0 = input.LA(1);
                // The optional tail is entered only on a token that can start tell (TELL or
                // literal 18) or content_verb (CONT_IS). A bare CHAR after the contact is not read
                // here, so no content is captured in that case.
                if ((LA4_0 == CONT_IS || LA4_0 == TELL || LA4_0 == 18)) {
                    alt4 = 1;
                }
                switch (alt4) {
                    case 1:
                        // ( tell | content_verb ) content
                    {
                        // ( tell | content_verb )
                        int alt3 = 2;
                        // Within the tail, TELL or literal 18 selects tell and CONT_IS selects
                        // content_verb. The default branch cannot be reached because the check
                        // above already filtered the token.
                        switch (input.LA(1)) {
                            case TELL:
                            case 18: {
                                alt3 = 1;
                            }
                                break;
                            case CONT_IS: {
                                alt3 = 2;
                            }
                                break;
                            default:
                                final NoViableAltException nvae = new NoViableAltException("",
                                                                                           3, 0,
                                                                                           input);
                                throw nvae;
                        }
                        switch (alt3) {
                            case 1:
                                // tell
                            {
                                pushFollow(FOLLOW_tell_in_send_contact_cmd166);
                                tell = tell();

                                state._fsp--;
                            }
                                break;
                            case 2:
                                // content_verb
                            {
                                pushFollow(FOLLOW_content_verb_in_send_contact_cmd168);
                                content_verb = content_verb();

                                state._fsp--;
                            }
                                break;

                        }
                        // content catches its own RecognitionException, so a tell or content_verb
                        // with no CHAR after it still lets this command succeed, with
                        // action.content left unset.
                        pushFollow(FOLLOW_content_in_send_contact_cmd171);
                        content();

                        state._fsp--;
                    }
                        break;

                }

                // tell and content_verb already set contentAnchor to their own text while
                // matching. These checks set it again from the kept scopes, and the last check
                // falls back to the contact text when neither ran.
                if (((content_verb != null ? input.toString(content_verb.start,
                                                            content_verb.stop)
                                             : null) != null)) {
                    action.contentAnchor = (content_verb != null ? input.toString(content_verb.start,
                                                                                  content_verb.stop)
                                                                  : null);
                }
                // Only one of tell and content_verb can be non-null, because the tail takes
                // exactly one of them. The order of these two checks therefore never decides
                // between them.
                if (((tell != null ? input.toString(tell.start, tell.stop) : null) != null)) {
                    action.contentAnchor = (tell != null ? input.toString(tell.start,
                                                                          tell.stop)
                                                          : null);
                }
                // For example, SEND MESSAGE PRONOUN with no tail leaves both scopes null, so
                // contentAnchor becomes the pronoun's text.
                if (((content_verb != null ? input.toString(content_verb.start,
                                                            content_verb.stop)
                                             : null) == null)
                    && ((tell != null ? input.toString(tell.start, tell.stop) : null) == null)) {
                    action.contentAnchor = (contact != null ? input.toString(contact.start,
                                                                             contact.stop)
                                                             : null);
                }
            }
        } catch (final RecognitionException re) {
            throw re;
        } finally {
        }
    }

    // $ANTLR start "contact"
    // contact : ( '%ContactName%' | PRONOUN | DIAL_NUMBER );
    public final contact_return contact() throws RecognitionException {
        // start is the first lookahead token before anything is consumed. Together with stop it
        // lets callers recover the matched text.
        final contact_return retval = new contact_return();
        retval.start = input.LT(1);

        try {
            // ( '%ContactName%' | PRONOUN | DIAL_NUMBER )
            int alt5 = 3;
            // Chooses among the three contact forms from one token. Each alternative matches
            // exactly one token.
            switch (input.LA(1)) {
                case 17: {
                    alt5 = 1;
                }
                    break;
                case PRONOUN: {
                    alt5 = 2;
                }
                    break;
                case DIAL_NUMBER: {
                    alt5 = 3;
                }
                    break;
                default:
                    final NoViableAltException nvae = new NoViableAltException("", 5, 0,
                                                                               input);
                    throw nvae;
            }
            switch (alt5) {
                case 1:
                    // '%ContactName%'
                {
                    match(input, 17, FOLLOW_17_in_contact206);
                    // LT(-1) is the token just matched and start is the same token, so this is
                    // that single token's text.
                    action.contactName = input.toString(retval.start,
                                                        input.LT(-1));
                }
                    break;
                case 2:
                    // PRONOUN
                {
                    match(input, PRONOUN, FOLLOW_PRONOUN_in_contact215);
                    action.contactName = input.toString(retval.start,
                                                        input.LT(-1));
                    // Marks that the contact was given as a pronoun rather than a name. This is
                    // set only in this branch and is never reset to false anywhere in this class.
                    action.isPronoun = true;
                }
                    break;
                case 3:
                    // DIAL_NUMBER
                {
                    match(input, DIAL_NUMBER, FOLLOW_DIAL_NUMBER_in_contact226);
                    // A dial number goes to dialNumber instead of contactName, so only one of the
                    // two is set by a single contact call.
                    action.dialNumber = input.toString(retval.start,
                                                       input.LT(-1));
                }
                    break;

            }
            // stop is set only after a successful match. A throw leaves it null, but the exception
            // is rethrown anyway.
            retval.stop = input.LT(-1);

        } catch (final RecognitionException e) {
            throw e;
        } finally {
        }
        return retval;
    }

    // $ANTLR end "contact"

    // $ANTLR start "content"
    // content : ( CHAR )+ ;
    public final content_return content() throws RecognitionException {
        final content_return retval = new content_return();
        // The start token is fixed before the loop so the content text spans from the first CHAR
        // to the last one consumed.
        retval.start = input.LT(1);

        try {
            // ( ( CHAR )+ )
            // ( CHAR )+
            {
                // ( CHAR )+
                int cnt6 = 0;
                // Consumes CHAR tokens greedily until the next token is not a CHAR. cnt6 counts
                // how many were taken.
                loop6: do {
                    int alt6 = 2;
                    final int LA6_0 = input.LA(1);
                    if ((LA6_0 == CHAR)) {
                        alt6 = 1;
                    }
                    switch (alt6) {
                        case 1:
                            // CHAR
                        {
                            match(input, CHAR, FOLLOW_CHAR_in_content241);
                        }
                            break;

                        default:
                            // With at least one CHAR consumed the loop ends normally. With none,
                            // an EarlyExitException is thrown and then caught below.
                            if (cnt6 >= 1) {
                                break loop6;
                            }
                            final EarlyExitException eee = new EarlyExitException(6,
                                                                                  input);
                            throw eee;
                    }
                    cnt6++;
                } while (true);

                // For example, three CHAR tokens give content as the joined text from the first to
                // the third token.
                action.content = input.toString(retval.start, input.LT(-1));

            }
            // After an early exit the catch block prints a message and swallows the error, so stop
            // stays null and action.content is not assigned.
            retval.stop = input.LT(-1);

        } catch (final RecognitionException e) {
            // errors in the content part are ignored
            System.out.println("do nothing. on content handling exception");
        } finally {
        }
        // The scope is returned even after a swallowed failure. No caller here reads content's
        // scope, so only the missing action.content shows the failure.
        return retval;
    }

    // $ANTLR end "content"

    // $ANTLR start "contact_send_cmd"
    // contact_send_cmd : contact ( PHONE )? SEND message ( ( tell
    // | content_verb ) content )? ;
    public final void contact_send_cmd() throws RecognitionException {

        content_verb_return content_verb = null;

        tell_return tell = null;

        try {
            // ( contact ( PHONE )? SEND message ( ( tell |
            // content_verb ) content )? )
            // contact ( PHONE )? SEND message ( ( tell |
            // content_verb ) content )?
            {
                pushFollow(FOLLOW_contact_in_contact_send_cmd267);
                // The contact's scope is not stored because this shape falls back to the message
                // text instead of the contact text.
                contact();

                state._fsp--;
                // ( PHONE )?
                int alt7 = 2;
                final int LA7_0 = input.LA(1);
                if ((LA7_0 == PHONE)) {
                    alt7 = 1;
                }
                switch (alt7) {
                    case 1:
                        // PHONE
                    {
                        match(input, PHONE, FOLLOW_PHONE_in_contact_send_cmd270);
                    }
                        break;

                }

                // SEND is required after the contact and optional PHONE. Without it a
                // MismatchedTokenException ends the parse.
                match(input, SEND, FOLLOW_SEND_in_contact_send_cmd273);
                pushFollow(FOLLOW_message_in_contact_send_cmd276);
                // Kept so its text can serve as the contentAnchor fallback when no tell or
                // content_verb follows.
                final message_return message = message();

                state._fsp--;
                // ( ( tell | content_verb ) content )?
                int alt9 = 2;
                final int LA9_0 = input.LA(1);
                // Same tail rule as in send_contact_cmd: only a TELL, literal 18 or CONT_IS opens
                // it, and a CHAR alone does not.
                if ((LA9_0 == CONT_IS || LA9_0 == TELL || LA9_0 == 18)) {
                    alt9 = 1;
                }
                switch (alt9) {
                    case 1:
                        // ( tell | content_verb ) content
                    {
                        // ( tell | content_verb )
                        int alt8 = 2;
                        switch (input.LA(1)) {
                            case TELL:
                            case 18: {
                                alt8 = 1;
                            }
                                break;
                            case CONT_IS: {
                                alt8 = 2;
                            }
                                break;
                            default:
                                final NoViableAltException nvae = new NoViableAltException("",
                                                                                           8, 0,
                                                                                           input);
                                throw nvae;
                        }
                        switch (alt8) {
                            case 1:
                                // tell
                            {
                                pushFollow(FOLLOW_tell_in_contact_send_cmd280);
                                tell = tell();

                                state._fsp--;
                            }
                                break;
                            case 2:
                                // content_verb
                            {
                                pushFollow(FOLLOW_content_verb_in_contact_send_cmd282);
                                content_verb = content_verb();

                                state._fsp--;
                            }
                                break;

                        }
                        pushFollow(FOLLOW_content_in_contact_send_cmd285);
                        content();

                        state._fsp--;
                    }
                        break;

                }

                // Sets the anchor again from the kept scopes. With neither present, it falls back
                // to the message token's text, for example the MSG or MESSAGE word after SEND.
                if (((content_verb != null ? input.toString(content_verb.start,
                                                            content_verb.stop)
                                             : null) != null)) {
                    action.contentAnchor = (content_verb != null ? input.toString(content_verb.start,
                                                                                  content_verb.stop)
                                                                  : null);
                }
                if (((tell != null ? input.toString(tell.start, tell.stop) : null) != null)) {
                    action.contentAnchor = (tell != null ? input.toString(tell.start,
                                                                          tell.stop)
                                                          : null);
                }
                if (((content_verb != null ? input.toString(content_verb.start,
                                                            content_verb.stop)
                                             : null) == null)
                    && ((tell != null ? input.toString(tell.start, tell.stop) : null) == null)) {
                    // message is always non-null here because the message rule either returns a
                    // scope or throws, so its text is always used in this fallback.
                    action.contentAnchor = (message != null ? input.toString(message.start,
                                                                             message.stop)
                                                             : null);
                }
            }
        } catch (final RecognitionException re) {
            throw re;
        } finally {
        }
    }

    // $ANTLR end "contact_send_cmd"

    // $ANTLR start "tell"
    // tell : ( '\\u5C31' )? TELL ( PRONOUN )? ;
    public final tell_return tell() throws RecognitionException {
        final tell_return retval = new tell_return();
        retval.start = input.LT(1);

        try {
            // ( ( '\\u5C31' )? TELL ( PRONOUN )? )
            // ( '\\u5C31' )? TELL ( PRONOUN )?
            {
                // ( '\\u5C31' )?
                int alt10 = 2;
                // Literal token 18 is optional before TELL and is counted as part of the tell text
                // when present.
                final int LA10_0 = input.LA(1);
                if ((LA10_0 == 18)) {
                    alt10 = 1;
                }
                switch (alt10) {
                    case 1:
                        // '\\u5C31'
                    {
                        match(input, 18, FOLLOW_18_in_tell318);
                    }
                        break;

                }

                // TELL is required. If literal 18 is not followed by TELL, this throws, and the
                // calling shape rethrows it.
                match(input, TELL, FOLLOW_TELL_in_tell321);
                // ( PRONOUN )?
                int alt11 = 2;
                final int LA11_0 = input.LA(1);
                if ((LA11_0 == PRONOUN)) {
                    alt11 = 1;
                }
                switch (alt11) {
                    case 1:
                        // PRONOUN
                    {
                        match(input, PRONOUN, FOLLOW_PRONOUN_in_tell323);
                    }
                        break;

                }
                // The anchor spans from the first matched token to the last. For example, literal
                // 18, TELL and PRONOUN give one string covering all three tokens.
                action.contentAnchor = input.toString(retval.start, input.LT(-1));

            }
            // stop is the last consumed token, so the calling shape gets the same span when it
            // rebuilds the anchor from this scope.
            retval.stop = input.LT(-1);

        } catch (final RecognitionException re) {
            throw re;
        } finally {
        }
        return retval;
    }

    // $ANTLR end "tell"

    // $ANTLR start "content_verb"
    // content_verb : CONT_IS ;
    public final content_verb_return content_verb() throws RecognitionException {
        final content_verb_return retval = new content_verb_return();
        retval.start = input.LT(1);

        try {
            // ( CONT_IS )
            // CONT_IS
            {
                // content_verb is a single CONT_IS token, and its text becomes the anchor
                // immediately.
                match(input, CONT_IS, FOLLOW_CONT_IS_in_content_verb350);
                action.contentAnchor = input.toString(retval.start, input.LT(-1));
            }
            retval.stop = input.LT(-1);

        } catch (final RecognitionException e) {
            throw e;
        } finally {
        }
        return retval;
    }

    // $ANTLR end "content_verb"

    // $ANTLR start "inform_cmd"
    // inform_cmd : TELL contact (content_verb )? ( content )? ;
    public final void inform_cmd() throws RecognitionException {

        contact_return contact = null;

        content_verb_return content_verb = null;

        try {
            // ( TELL contact (content_verb )? ( content )? )
            // TELL contact (content_verb )? ( content )?
            {
                // inform_cmd has no SEND or message; the leading TELL is matched here and is not
                // part of any anchor.
                match(input, TELL, FOLLOW_TELL_in_inform_cmd372);
                pushFollow(FOLLOW_contact_in_inform_cmd375);
                contact = contact();

                state._fsp--;
                // (content_verb )?
                int alt12 = 2;
                // An optional CONT_IS after the contact. Its text becomes the anchor when present.
                final int LA12_0 = input.LA(1);
                if ((LA12_0 == CONT_IS)) {
                    alt12 = 1;
                }
                switch (alt12) {
                    case 1:
                        // content_verb
                    {
                        pushFollow(FOLLOW_content_verb_in_inform_cmd377);
                        content_verb = content_verb();

                        state._fsp--;
                    }
                        break;

                }

                // ( content )?
                int alt13 = 2;
                // Content is tried only when the next token is CHAR, so content's swallowed-error
                // path is never taken from this shape.
                final int LA13_0 = input.LA(1);
                if ((LA13_0 == CHAR)) {
                    alt13 = 1;
                }
                switch (alt13) {
                    case 1:
                        // content
                    {
                        pushFollow(FOLLOW_content_in_inform_cmd381);
                        content();

                        state._fsp--;
                    }
                        break;

                }

                // With a content_verb the anchor is its text, otherwise the contact text. For
                // example, TELL PRONOUN CHAR CHAR anchors on the pronoun.
                if (((content_verb != null ? input.toString(content_verb.start,
                                                            content_verb.stop)
                                             : null) != null)) {
                    action.contentAnchor = (content_verb != null ? input.toString(content_verb.start,
                                                                                  content_verb.stop)
                                                                  : null);
                } else {
                    action.contentAnchor = (contact != null ? input.toString(contact.start,
                                                                             contact.stop)
                                                             : null);
                }
            }
        } catch (final RecognitionException e) {
            throw e;
        } finally {
        }
    }

    // $ANTLR end "inform_cmd"

    // $ANTLR start "msg_contact_cmd"
    // msg_contact_cmd : MSG contact ( tell | content_verb )?
    // ( content )? ;
    public final void msg_contact_cmd() throws RecognitionException {

        contact_return contact = null;

        content_verb_return content_verb = null;

        tell_return tell = null;

        try {
            // ( MSG contact ( tell | content_verb )? (
            // content )? )
            // MSG contact ( tell | content_verb )? ( content
            // )?
            {
                // MSG starts this shape directly, and the same token type also counts as a message
                // word after SEND in other shapes.
                match(input, MSG, FOLLOW_MSG_in_msg_contact_cmd402);
                pushFollow(FOLLOW_contact_in_msg_contact_cmd405);
                contact = contact();

                state._fsp--;
                // ( tell | content_verb )?

                int alt14 = 3;
                // Optional tell or content_verb. alt14 starts at 3, and the switch has no default,
                // so any other token skips both without an error.
                switch (input.LA(1)) {
                    case TELL:
                    case 18: {
                        alt14 = 1;
                    }
                        break;
                    case CONT_IS: {
                        alt14 = 2;
                    }
                        break;
                }
                // Case 3 has no branch here, so neither scope is set and the contact text becomes
                // the anchor below.
                switch (alt14) {
                    case 1:
                        // tell
                    {
                        pushFollow(FOLLOW_tell_in_msg_contact_cmd408);
                        tell = tell();

                        state._fsp--;
                    }
                        break;
                    case 2:
                        // content_verb
                    {
                        pushFollow(FOLLOW_content_verb_in_msg_contact_cmd410);
                        content_verb = content_verb();

                        state._fsp--;
                    }
                        break;

                }

                // ( content )?
                int alt15 = 2;
                // Content is optional and taken only on CHAR. Here it may follow directly after
                // the contact with no tell or content_verb in between.
                final int LA15_0 = input.LA(1);
                if ((LA15_0 == CHAR)) {
                    alt15 = 1;
                }
                switch (alt15) {
                    case 1:
                        // content
                    {
                        pushFollow(FOLLOW_content_in_msg_contact_cmd415);
                        content();

                        state._fsp--;
                    }
                        break;

                }

                // Same anchor order as send_contact_cmd: a content_verb text, a tell text, or else
                // the contact text.
                if (((content_verb != null ? input.toString(content_verb.start,
                                                            content_verb.stop)
                                             : null) != null)) {
                    action.contentAnchor = (content_verb != null ? input.toString(content_verb.start,
                                                                                  content_verb.stop)
                                                                  : null);
                }
                if (((tell != null ? input.toString(tell.start, tell.stop) : null) != null)) {
                    action.contentAnchor = (tell != null ? input.toString(tell.start,
                                                                          tell.stop)
                                                          : null);
                }
                if (((content_verb != null ? input.toString(content_verb.start,
                                                            content_verb.stop)
                                             : null) == null)
                    && ((tell != null ? input.toString(tell.start, tell.stop) : null) == null)) {
                    // For example, MSG PRONOUN CHAR anchors on the pronoun text and stores the
                    // CHAR text as content.
                    action.contentAnchor = (contact != null ? input.toString(contact.start,
                                                                             contact.stop)
                                                             : null);
                }
            }
        } catch (final RecognitionException e) {
            throw e;
        } finally {
        }
    }

    // $ANTLR end "msg_contact_cmd"

    // $ANTLR start "send_tell_cmd"
    // send_tell_cmd : SEND message TELL contact (
    // content_verb content )? ;
    public final void send_tell_cmd() throws RecognitionException {

        content_verb_return content_verb = null;

        contact_return contact = null;

        try {
            // ( SEND message TELL contact ( content_verb
            // content )? )
            // SEND message TELL contact ( content_verb
            // content )?
            {
                // The message word's text is not kept in this shape. The TELL that follows was
                // already confirmed by the third-token lookahead in send_sms_command.
                match(input, SEND, FOLLOW_SEND_in_send_tell_cmd435);
                pushFollow(FOLLOW_message_in_send_tell_cmd438);
                message();

                state._fsp--;
                // In this shape TELL is a bare token, not the tell rule, so a literal 18 or
                // trailing PRONOUN form is not accepted here.
                match(input, TELL, FOLLOW_TELL_in_send_tell_cmd440);
                pushFollow(FOLLOW_contact_in_send_tell_cmd443);
                contact = contact();

                state._fsp--;
                // ( content_verb content )?
                int alt16 = 2;
                // content_verb and content come only as a pair here. A CHAR with no CONT_IS before
                // it is not read.
                final int LA16_0 = input.LA(1);
                if ((LA16_0 == CONT_IS)) {
                    alt16 = 1;
                }
                switch (alt16) {
                    case 1:
                        // content_verb content
                    {
                        pushFollow(FOLLOW_content_verb_in_send_tell_cmd446);
                        content_verb = content_verb();

                        state._fsp--;
                        pushFollow(FOLLOW_content_in_send_tell_cmd448);
                        content();

                        state._fsp--;
                    }
                        break;

                }

                // The anchor is the content_verb text when the pair was present, otherwise the
                // contact text.
                if (((content_verb != null ? input.toString(content_verb.start,
                                                            content_verb.stop)
                                             : null) != null)) {
                    action.contentAnchor = (content_verb != null ? input.toString(content_verb.start,
                                                                                  content_verb.stop)
                                                                  : null);
                } else {
                    action.contentAnchor = (contact != null ? input.toString(contact.start,
                                                                             contact.stop)
                                                             : null);

                }

            }
        } catch (final RecognitionException e) {
            throw e;
        } finally {
        }

    }

    // $ANTLR end "send_tell_cmd"

    // $ANTLR start "message"
    // message : ( MESSAGE | MSG ) ;
    public final message_return message() throws RecognitionException {
        final message_return retval = new message_return();
        retval.start = input.LT(1);

        try {
            // ( ( MESSAGE | MSG ) )
            // ( MESSAGE | MSG )
            {
                // Accepts either MESSAGE or MSG and consumes it directly instead of calling match.
                if (input.LA(1) == MESSAGE || input.LA(1) == MSG) {
                    input.consume();
                    // Clears the error-recovery flag after a successful consume, the same reset a
                    // successful match would perform.
                    state.errorRecovery = false;
                } else {
                    // The null expecting set means the exception does not say which types were
                    // allowed. Callers rethrow it, so the parse ends.
                    final MismatchedSetException mse = new MismatchedSetException(
                                                                                   null,
                                                                                   input);
                    throw mse;
                }

            }

            // start and stop are the same single token, so the message text is exactly the MESSAGE
            // or MSG word that was consumed.
            retval.stop = input.LT(-1);

        } catch (final RecognitionException e) {
            throw e;
        } finally {
        }
        return retval;
    }
}
